/*
 * Holds a row's data binding and uses its root as the RecyclerView item view.
 */
package app.util

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder(val binding: ViewDataBinding) :
    RecyclerView.ViewHolder(binding.root)
