/*
 * Binds each Item in a fixed list to a data-bound row inflated from the help layout.
 * onCreateViewHolder inflates and wraps the binding. onBindViewHolder then sets the item, flushes
 * the binding and attaches a click listener built from this adapter and the holder.
 */
package app.help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SingleTextBaseBinding
import app.help.model.Item
import app.util.BindingViewHolder
import app.util.ChatSession
import com.fennetra.screenshare.R

class HelpAdapter(
    val items: List<Item>,
    val context: Context,
    val listener: ChatSession
) :
    RecyclerView.Adapter<BindingViewHolder>() {
    /**
     * Taken once from the context's system service and reused for every row inflation.
     */
    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // 5 is the generated binding variable id of the row's item
        holder.binding.setVariable(5, items[holder.adapterPosition])
        holder.binding.executePendingBindings()
        // A new listener object is set on every bind, replacing the one from any earlier bind of
        // this holder.
        holder.binding.root.setOnClickListener(ItemClickListener(this, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding =
            DataBindingUtil.inflate<SingleTextBaseBinding>(inflater, R.layout.item_help, parent, false)
        return BindingViewHolder(binding)
    }


}
