/*
 * Puts the session screen into its loading state with the given title. It sets the connection
 * icon, refreshes and collapses the toolbar, and shows or hides the cancel text. The OS-specific
 * message is toggled only when the stored host OS type is "3", and the first host in the
 * activity's pipe-separated host list is selected.
 */
package app.session.handlers

import android.view.View
import app.util.AppPrefs
import com.fennetra.screenshare.session.view.SessionActivity
import java.util.regex.Pattern

/**
 * A runnable which updates the session screen: host OS specific views, connection status icon,
 * toolbar, title and the selected host address
 */
class SessionUpdateRunnable(
    private val activity: SessionActivity,
    private val isHidden: Boolean,
    private val title: String,
    private val showAction: Boolean
) : Runnable {

    override fun run() {
        // A missing or null preference becomes "", which matches no type, so the message
        // visibility is left as it is.
        var os = AppPrefs.mSharedPreferences.getString("hostOsType", "")
        if (os == null)
            os = ""

        if (os == "3") {
            activity.binding.iosHostMessageText.visibility = if (isHidden) View.GONE else View.VISIBLE
        }

        activity.binding.logoImage.setImageResource(activity.connectionStatusIcon)
        activity.refreshToolbar()

        if (activity.isToolbarExpanded) {
            activity.setToolbarExpanded(false)
        }

        activity.binding.connectingText.text = title

        activity.binding.loadingLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the cancel text's space in the layout.
        activity.binding.cancelText.visibility = if (showAction) View.VISIBLE else View.INVISIBLE

        val hosts = activity.hostDetails.getHostIp()
        if (hosts != null && !hosts.isEmpty()) {
            // Pattern.quote makes "|" a literal separator instead of regex alternation; for
            // "hostA|hostB", hostA is selected.
            activity.selectHost(hosts.split(Pattern.quote("|").toRegex())[0])
        }
    }
}
