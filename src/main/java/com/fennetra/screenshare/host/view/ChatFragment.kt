/*
 * Holds the host side of the chat as a fragment laid over the host activity's content. The
 * companion's onChatEvent is the entry for viewer messages: it finds or creates the single
 * fragment by TAG. Outgoing text and status codes both go through writeChatHeader under a lock on
 * ProxySocketListener, so a header and its body are never split. The messages list lives in the
 * fragment and drives both the RecyclerView and which toolbar actions are visible.
 */
package com.fennetra.screenshare.host.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.broker.ProxySocketListener
import app.common.input.keys.ClientUtils
import app.databinding.ChatInputBinding
import app.event.ChatEvent
import app.session.handlers.adapters.ChatMessageAdapter
import app.util.BaseTextWatcher
import app.util.DeviceUtils
import com.fennetra.screenshare.R
import remote.session.data.ChatMessageData
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The host's chat with the connected viewer, shown over the host screen: text both ways as type 11
 * messages through the host connection, typing status (-5/-6), clear history, end (-2).
 */
class ChatFragment : Fragment() {
    private lateinit var binding: ChatInputBinding
    private lateinit var toolbar: Toolbar
    private lateinit var messageEdit: EditText
    private lateinit var typingView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Shared with ChatMessageAdapter. Every change must be followed by an adapter notification, as
     * addMessage and clearMessages do.
     */
    val messages: MutableList<ChatMessageData> = ArrayList()
    /**
     * The last typing state sent. Each change of state sends one status, not one per keystroke.
     */
    private var typingSent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat, container, false)
        val root = binding.inputLayout
        // Touches stay on the chat instead of reaching the host screen below.
        root.isClickable = true
        toolbar = root.findViewById(R.id.toolbar)
        root.findViewById<TextView>(R.id.toolbar_title).setText(R.string.label_chat)
        typingView = root.findViewById(R.id.toolbar_sub_title)
        toolbar.inflateMenu(R.menu.menu_chat)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_delete_chat_history -> clearMessages()
                R.id.action_end_chat_conversation -> close(true)
            }
            // Every menu click counts as handled, including ids not listed.
            true
        }
        recyclerView = root.findViewById(R.id.recycler_view)
        // The viewer chat's rows; a long press does nothing here.
        recyclerView.adapter = ChatMessageAdapter(messages, requireContext(), object : ChatMessageAdapter.OnMessageLongPressListener {
            override fun onMessageLongPress(position: Int) {}
        })
        messageEdit = root.findViewById(R.id.message)
        messageEdit.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // -5 once when text appears, -6 once when the field is blank again.
                val typing = text.toString().trim().isNotEmpty()
                if (typing != typingSent) {
                    typingSent = typing
                    sendStatus(if (typing) -5 else -6)
                }
            }
        })
        root.findViewById<View>(R.id.btn_send).setOnClickListener { send() }
        // Tied to this fragment's lifecycle, so the callback goes away when the fragment is
        // removed. Until then Back ends the chat for both sides.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close(true)
        })
        // The list starts empty, so clear and end start hidden.
        updateMenu()
        return root
    }

    /** Shows the text here and writes `[11]`, `[11 0 0 0 len(BE)]`, the UTF-8 text; an empty field sends nothing. */
    private fun send() {
        val text = ClientUtils.getText(messageEdit)
        if (text.isEmpty()) return
        addMessage(text, MESSAGE_TYPE_SEND)
        // The length sent is the UTF-8 byte count, not the character count: "é" is one char but
        // two bytes.
        val bytes = text.toByteArray(StandardCharsets.UTF_8)
        // The lock spans header and body, and sendStatus takes the same lock. So no status written
        // from another thread can land between them.
        synchronized(ProxySocketListener) {
            writeChatHeader(bytes.size)
            ProxySocketListener.writeMessage(bytes)
        }
        // Clearing the field fires the watcher too, which sends -6 if typing had been reported.
        messageEdit.setText("")
    }

    fun addMessage(text: String, type: Int) {
        // The time is taken per message in a fixed US pattern, for example 3:07 PM.
        messages.add(ChatMessageData(text, type, SimpleDateFormat("h:mm a", Locale.US).format(Date())))
        // The adapter was set in onCreateView, so this runs only once the view exists.
        recyclerView.adapter!!.notifyItemInserted(messages.size - 1)
        recyclerView.scrollToPosition(messages.size - 1)
        updateMenu()
    }

    private fun clearMessages() {
        messages.clear()
        // Every row is gone, so the whole list is redrawn.
        recyclerView.adapter!!.notifyDataSetChanged()
        updateMenu()
    }

    /** The viewer's typing status. */
    fun showTyping(typing: Boolean) {
        if (typing) typingView.setText(R.string.label_typing_three_dots) else typingView.text = ""
    }

    /** Removes the chat; [byHost] tells the viewer to close its chat too (-2). */
    fun close(byHost: Boolean) {
        if (byHost) sendStatus(-2)
        DeviceUtils.hideKeyboard(context, messageEdit)
        // A now-commit removes the fragment at once, even after state is saved. A -2 that arrives
        // while the activity is stopped still closes it.
        parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
    }

    /** Clear and end are offered only when there is at least one message. */
    private fun updateMenu() {
        toolbar.menu.findItem(R.id.action_delete_chat_history).isVisible = messages.isNotEmpty()
        toolbar.menu.findItem(R.id.action_end_chat_conversation).isVisible = messages.isNotEmpty()
    }

    companion object {
        const val TAG = "ChatFragment"
        const val MESSAGE_TYPE_RECEIVE = 1
        const val MESSAGE_TYPE_SEND = 2

        /**
         * Writes two messages: a lone 11, then 11 0 0 0 followed by intToBytes(value). A 5-byte
         * text gives [11], [11 0 0 0 + bytes of 5]. A status uses the same slot for its code.
         * Callers hold the ProxySocketListener lock.
         */
        private fun writeChatHeader(value: Int) {
            ProxySocketListener.writeMessage(byteArrayOf(11))
            ProxySocketListener.writeMessage(byteArrayOf(11, 0, 0, 0) + DeviceUtils.intToBytes(value))
        }

        /** A chat status to the viewer: -4 open, -2 end, -5/-6 typing started/stopped. */
        fun sendStatus(status: Int) = synchronized(ProxySocketListener) { writeChatHeader(status) }

        /**
         * Null when no fragment carries TAG.
         */
        fun find(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentByTag(TAG) as ChatFragment?

        /** Shows the chat over the host screen (or returns the one shown); [byHost] also opens the viewer's chat (-4). */
        fun open(activity: FragmentActivity, byHost: Boolean): ChatFragment {
            // At most one chat: a second open returns the one shown and sends no -4.
            find(activity)?.let { return it }
            val fragment = ChatFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, TAG).commitNowAllowingStateLoss()
            // Sent only once the fragment is committed, so a quick reply from the viewer finds it.
            if (byHost) sendStatus(-4)
            return fragment
        }

        /** What the viewer writes: text opens the chat, -2 ends it, -5/-6 its typing status. */
        fun onChatEvent(activity: FragmentActivity, event: ChatEvent) {
            when (event.type) {
                // A viewer message opens the chat if needed without sending -4 back. Types not
                // listed are ignored.
                0 -> open(activity, false).addMessage(event.msg, MESSAGE_TYPE_RECEIVE)
                -2 -> find(activity)?.close(false)
                -5, -6 -> find(activity)?.showTyping(event.type == -5)
            }
        }
    }
}
