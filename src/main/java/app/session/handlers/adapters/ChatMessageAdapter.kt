/*
 * Shows chat messages in a RecyclerView and picks each row's layout from its messageType: type 2
 * uses the settings bubble binding, and any other type uses the plain bubble. Each bound row gets
 * a LinkTouchMethod on its message text, which passes touches to a GestureDetector. A long press
 * reports the row position to mListener. A confirmed single tap finds the clickable span under the
 * finger and opens it as a dial, web or email intent.
 */
package app.session.handlers.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractBubbleBinding
import app.databinding.AbstractSettingsBubbleBinding
import remote.session.data.ChatMessageData
import app.util.BindingViewHolder

/**
 * This adapter displays chat message items in a RecyclerView.
 *
 * We use data binding for checking the message is send or received message and updating it in corresponding views.
 *
 * By passing another parameter [OnMessageLongPressListener] , we allow user to perform actions after long press options on messages.
 */
internal class ChatMessageAdapter(
    private val mList: List<ChatMessageData>,
    private val mContext: Context,
    val mListener: OnMessageLongPressListener
) :
    RecyclerView.Adapter<BindingViewHolder>() {
    /**
     * Taken once from the constructor's context and reused for every inflate.
     */
    private val inflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int = mList.size

    override fun getItemViewType(position: Int): Int {
        // The view type is the message type itself, so onCreateViewHolder and onBindViewHolder
        // must agree on the value 2.
        return mList[position].messageType
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val message = mList[holder.adapterPosition]
        if (message.messageType == 2) {
            holder.binding.setVariable(10, message)
        } else {
            holder.binding.setVariable(9, message)
        }
        // executePendingBindings applies the message at once rather than on the next frame, so the
        // text view already holds it when the movement method is set.
        holder.binding.executePendingBindings()

        val binding = holder.binding
        if (binding is AbstractSettingsBubbleBinding) {
            // The position is fixed at bind time and later handed to the long-press listener.
            binding.tvMessage.movementMethod = LinkTouchMethod(mContext, holder.adapterPosition)
        } else if (binding is AbstractBubbleBinding) {
            binding.tvMessage.movementMethod = LinkTouchMethod(mContext, holder.adapterPosition)
        }

        holder.itemView.setOnLongClickListener(MessageLongClickListener(this, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding: ViewDataBinding
        // This branch must mirror onBindViewHolder, so type 2 gets the settings bubble binding
        // that the bind code checks for.
        binding = if (viewType == 2) {
            AbstractSettingsBubbleBinding.inflate(
                inflater,
                parent,
                false
            )
        } else {
            AbstractBubbleBinding.inflate(
                inflater,
                parent,
                false
            )
        }
        return BindingViewHolder(binding)
    }

    /**
     * This inner class implements handling links in chat messages.
     *
     * We identify if the link is a web page link, email link or a phone number from message.
     */
    private inner class LinkTouchMethod(context: Context, private val position: Int) :
        LinkMovementMethod() {
        /**
         * Built in init, so each row's movement method has its own detector tied to that row's
         * position.
         */
        private val gestureDetector: GestureDetector?
        private var lastWidget: TextView? = null
        private var lastBuffer: Spannable? = null

        /**
         * Stores the widget and buffer for the tap handler, because GestureDetector callbacks
         * receive only the event.
         */
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            lastWidget = widget
            lastBuffer = buffer
            gestureDetector!!.onTouchEvent(event)
            // super is not called, so LinkMovementMethod's own link handling never runs; links
            // open only through the tap handler below.
            return false
        }

        init {
            gestureDetector = GestureDetector(context, MessageGestureListener())
        }

        private inner class MessageGestureListener : GestureDetector.SimpleOnGestureListener() {
            /**
             * Reports the position fixed when this row was bound.
             */
            override fun onLongPress(event: MotionEvent) {
                mListener.onMessageLongPress(position)
            }

            /**
             * Fires only once a tap is known not to be the start of a double tap.
             */
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                val widget = lastWidget
                val buffer = lastBuffer!!

                var line = 0

                var x = event.x.toInt()
                var y = event.y.toInt()

                // Converts the touch into text-layout coordinates by subtracting padding and
                // adding scroll; e.g. a tap at x 50 with left padding 16 and scrollX 0 gives
                // layout x 34.
                x -= widget!!.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())

                // With start equal to end, getSpans returns the spans that cover that offset; only
                // the first one is used.
                val link = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                var linked = ""
                if (link.size > 0) {
                    linked = buffer.subSequence(
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0])
                    ).toString()
                }

                // A tap outside any link, or on a zero-length span, opens nothing.
                if (linked.isEmpty()) {
                    return false
                }

                var i: Intent? = null
                // The checks run in the order phone, web, email, so text that matches several
                // patterns takes the first match; text matching none leaves i null, and nothing
                // starts.
                if (android.util.Patterns.PHONE.matcher(linked).matches()) {
                    i = Intent(Intent.ACTION_DIAL)
                    linked = "tel:$linked"
                } else if (android.util.Patterns.WEB_URL.matcher(linked).matches()) {
                    i = Intent(Intent.ACTION_VIEW)
                    if (!linked.startsWith("http://") && !linked.startsWith("https://")) {
                        linked = "http://" + linked
                    }
                } else if (android.util.Patterns.EMAIL_ADDRESS.matcher(linked).matches()) {
                    i = Intent(Intent.ACTION_SENDTO)
                    linked = "mailto:" + linked
                }

                // startActivity throws when no app can handle the intent; the exception is printed
                // and the tap is otherwise ignored.
                try {
                    if (i != null) {
                        i.data = Uri.parse(linked)
                        mContext.startActivity(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return false
            }
        }
    }

    /**
     * Receives long press events on chat messages.
     */
    interface OnMessageLongPressListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        fun onMessageLongPress(position: Int)
    }
}
