/*
 * Turns a click on a bound row into a listener call carrying the row's position and its current
 * item.
 */
package app.help.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.BindingViewHolder

/** A tap on an FAQ row hands the row's item to the adapter's listener. */
class ItemClickListener(val adapter: HelpAdapter, val holder: BindingViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.adapterPosition
        // adapterPosition is NO_POSITION while the row is being removed or rebound, so such a
        // click is dropped instead of indexing items with -1.
        if (position != RecyclerView.NO_POSITION) {
            adapter.listener.onItemClicked(view, position, adapter.items[position])
        }
    }
}
