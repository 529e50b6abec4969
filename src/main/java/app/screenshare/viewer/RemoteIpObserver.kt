/*
 * Passes each public-IP result, or null when the request failed, to the viewer screen's
 * handleRemoteIp.
 */
package app.screenshare.viewer

import androidx.lifecycle.Observer
import app.model.remote.RemoteInfo
import com.fennetra.screenshare.viewer.ViewShareActivity

class RemoteIpObserver(val activity: ViewShareActivity) : Observer<RemoteInfo?> {
    override fun onChanged(value: RemoteInfo?) {
        activity.handleRemoteIp(value)
    }
}
