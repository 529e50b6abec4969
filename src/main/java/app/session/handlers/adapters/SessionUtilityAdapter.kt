/*
 * Lists session utility items in a RecyclerView and takes each row's view type from the item's
 * type field: type 2 inflates a loading row, and any other type a switch row. Binding sets the
 * item and a flag that is true only for the last row. It then attaches a click listener built from
 * the adapter, the item and the holder. Clicks are reported to mListener through
 * UtilityClickListener.
 */
package app.session.handlers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractSwitchBinding
import app.databinding.LoadingBinding
import remote.session.data.SessionUtilityItemData
import app.util.BindingViewHolder

/**
 * A class to update the session utility elements in recycler view
 */
class SessionUtilityAdapter(
    private val mList: List<SessionUtilityItemData>,
    context: Context,
    val mListener: UtilityClickListener
) :
    RecyclerView.Adapter<BindingViewHolder>() {
    /**
     * Obtained once from the constructor's context; the context itself is not kept.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int =
        mList.size

    /**
     * onCreateViewHolder treats 2 as the loading row, so items that should show the loading layout
     * must carry type 2.
     */
    override fun getItemViewType(position: Int): Int =
        mList[position].type

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = mList[holder.adapterPosition]
        holder.binding.setVariable(5, item)
        // True only for the final row; e.g. with 3 items, adapter position 2 gives 2 + 1 == 3.
        holder.binding.setVariable(
            2,
            holder.adapterPosition + 1 == mList.size
        )
        holder.binding.executePendingBindings()

        // A new listener is attached on every bind, so a recycled row always carries the item it
        // now shows.
        holder.binding.root.setOnClickListener(UtilityItemClickListener(this, item, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder: BindingViewHolder
        if (viewType == 2) {
            val binding = LoadingBinding.inflate(
                inflater,
                parent,
                false
            )
            holder = BindingViewHolder(binding)
        } else {
            val binding = AbstractSwitchBinding.inflate(
                inflater,
                parent,
                false
            )
            holder = BindingViewHolder(binding)
        }
        return holder
    }

    /**
     * Told which row was clicked (UtilityItemClickListener).
     */
    interface UtilityClickListener {
        /**
         * Receives the item bound to the clicked row, not its position.
         */
        fun onUtilityItemClick(item: SessionUtilityItemData)
    }
}
