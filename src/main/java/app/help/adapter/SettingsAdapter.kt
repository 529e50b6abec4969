/*
 * Shows ChatViewModel entries as two kinds of data-bound rows, chosen by each entry's viewType.
 * getItemViewType passes that value to onCreateViewHolder, which inflates the heading layout for 0
 * and the content layout for any other value. onBindViewHolder sets the entry on every row. Only
 * content rows (ItemBinding) also receive their adapter position and the shared ChatSession
 * listener.
 */
package app.help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBinding
import app.databinding.PreviewBinding
import app.help.model.ChatViewModel
import app.util.BindingViewHolder
import app.util.ChatSession
import com.fennetra.screenshare.R

class SettingsAdapter(
    val items: List<ChatViewModel>,
    val context: Context,
    val listener: ChatSession
) :
    RecyclerView.Adapter<BindingViewHolder>() {
    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Headings need viewType 0; for example, 0 yields a PreviewBinding row, while 1 or 2
        // yields an ItemBinding row.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // generated binding variable ids: 5 item, 8 position, 6 click listener
        holder.binding.setVariable(5, items[position])
        val binding = holder.binding
        // Heading rows are PreviewBinding, so this check keeps position and listener off them.
        if (binding is ItemBinding) {
            binding.setVariable(8, holder.adapterPosition)
            binding.setVariable(6, listener)
        }
        // Applies the variables now, so a recycled row shows its new entry at once.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = if (viewType == 0) {
            DataBindingUtil.inflate<PreviewBinding>(
                inflater,
                R.layout.item_settings_heading,
                parent,
                false
            )
        } else {
            DataBindingUtil.inflate<ItemBinding>(
                inflater,
                R.layout.item_settings_content,
                parent,
                false
            )
        }
        return BindingViewHolder(binding)
    }


}
