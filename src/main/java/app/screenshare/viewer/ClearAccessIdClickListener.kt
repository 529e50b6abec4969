/*
 * Clears the access ID through the activity, after first dropping focus on the field and then
 * requesting it again, so the field ends up focused.
 */
package app.screenshare.viewer

import android.view.View
import com.fennetra.screenshare.viewer.ViewShareActivity

class ClearAccessIdClickListener(private val activity: ViewShareActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity.binding) {
            edtAccessId.clearFocus()
            edtAccessId.requestFocus()
            activity.clearAccessId()
        }
    }
}
