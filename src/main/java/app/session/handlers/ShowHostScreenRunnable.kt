/*
 * Swaps the loading layout for the host content. When the session connection's
 * permitAllThreadPolicy is on, it first lifts the StrictMode thread checks for the thread running
 * it. Where the activity has access limits, toolbar groups the user has no rights to are dimmed to
 * 40% opacity. It then marks the host screen as visible and shows hints if "isShowHintChecked" is
 * on, which it is by default.
 */
package app.session.handlers

import android.os.StrictMode
import android.view.View
import app.connection.watchdog.SessionConnection
import app.util.AppPrefs
import app.util.DebugLog
import com.fennetra.screenshare.session.view.SessionActivity

/**
 * A runnable to show host device screen to user
 */
class ShowHostScreenRunnable(private val activity: SessionActivity) : Runnable {

    override fun run() {
        if (SessionConnection
                .getInstance().permitAllThreadPolicy
        ) {
            // permitAll turns off every StrictMode thread check, such as disk and network access,
            // for the current thread only.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        activity.binding.loadingLayout.visibility = View.GONE
        activity.binding.contentLayout.visibility = View.VISIBLE
        if (activity.hasAccessLimits) {
            if (!activity.hasControlAccess()) {
                // Only opacity changes here; the same 0.4 value is used for every group the user
                // cannot use.
                activity.binding.bottomToolbar.keyboardLayout.alpha = 0.4f
                activity.binding.bottomToolbar.mouseClickLayout.alpha = 0.4f
                activity.binding.bottomToolbar.functionKeyLayout.alpha = 0.4f
            }
        }
        if (activity.hasAccessLimits) {
            if (!activity.hasTransferAccess()) {
                activity.binding.bottomToolbar.utilitiesLayout.alpha = 0.4f
                activity.binding.bottomToolbar.utilitiesLayout.alpha = 0.4f
            }
        }
        activity.isHostScreenVisible = true
        DebugLog.log("Host screen is visible to user")

        // showHints is passed false here.
        if (AppPrefs.mSharedPreferences.getBoolean("isShowHintChecked", true)) {
            activity.showHints(false)
        }
    }
}
