/*
 * Wires one chat row's long press to the adapter's listener.
 */
package app.session.handlers.adapters

import android.view.View
import app.util.BindingViewHolder

/**
 * Long press on a chat row: hands the row's position to the adapter's listener.
 */
internal class MessageLongClickListener(
    private val adapter: ChatMessageAdapter,
    private val holder: BindingViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.mListener.onMessageLongPress(holder.adapterPosition)
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
