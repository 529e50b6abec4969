/*
 * Wires one utility row to the adapter's listener. The item is fixed when the listener is created.
 */
package app.session.handlers.adapters

import android.view.View
import app.util.BindingViewHolder
import remote.session.data.SessionUtilityItemData

/**
 * Click on a session utility row: hands the row's item to the adapter's listener.
 */
class UtilityItemClickListener(
    private val adapter: SessionUtilityAdapter,
    private val item: SessionUtilityItemData,
    private val holder: BindingViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Rows marked not clickable ignore taps.
        if (item.isClickable) adapter.mListener.onUtilityItemClick(item)
    }
}
