/*
 * Lets the access-ID field start a connection from the keyboard. A Done action or an Enter
 * key-down calls connectToPartner on the activity and consumes the event, but only while the
 * connect button is clickable and the entered ID is non-empty.
 */
package app.screenshare.viewer

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.fennetra.screenshare.viewer.ViewShareActivity

class AccessIdEditorActionListener(private val activity: ViewShareActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (activity.binding.btnConnect.layoutLoadingBtn.isClickable &&
                (actionId == EditorInfo.IME_ACTION_DONE ||
                        (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER))) {


            if (activity.getAccessId().isNotEmpty()) {
                activity.connectToPartner()
                return true
            }
        }

        return false
    }
}
