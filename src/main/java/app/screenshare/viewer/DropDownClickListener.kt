/*
 * Fills the access ID field's drop-down from the activity's saved history and opens it.
 */
package app.screenshare.viewer

import android.view.View
import android.widget.ArrayAdapter
import com.fennetra.screenshare.viewer.ViewShareActivity

/** Shows the access IDs used before as the field's drop-down list. */
class DropDownClickListener(private val activity: ViewShareActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity.binding.edtAccessId) {
            // A new adapter is built on every click, so the list shows the history as it stands at
            // that moment.
            setAdapter(ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, activity.accessIdHistory))
            showDropDown()
        }
    }
}
