/*
 * Passes each instant-access reply, or null when the call failed, to the viewer screen's
 * handleSessionResponse.
 */
package app.screenshare.viewer

import androidx.lifecycle.Observer
import app.model.remote.InstantAccessResponse
import com.fennetra.screenshare.viewer.ViewShareActivity

class SessionObserver(val activity: ViewShareActivity) : Observer<InstantAccessResponse?> {
    override fun onChanged(value: InstantAccessResponse?) {
        activity.handleSessionResponse(value)
    }
}
