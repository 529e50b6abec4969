/*
 * Runs one reconnection attempt per call and counts attempts in the activity's reconnectAttempts
 * field. Each call starts a broker connection when the network is up and none is already in
 * progress. From the twelfth call on, a connected broker restarts the session and stops the
 * activity's reconnect executor. Once the count reaches 90 without a restart, the executor is
 * stopped and the session is closed.
 */
package app.session.handlers

import app.screenshare.viewer.ScreenShareBrokerSocket
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import com.fennetra.screenshare.session.view.SessionActivity

/**
 * Handles a reconnection attempt.
 * This checks device connectivity status, broker connected status
 * and re-initiates the session; it gives up after 90 attempts.
 */
class ReconnectRunnable(private val activity: SessionActivity) : Runnable {

    override fun run() {
        // At first this only means the network is up; below it is forced to false until enough
        // attempts have passed.
        var shouldRestart = DeviceUtils.isNetworkConnected(activity)
        if (shouldRestart) {
            if (!ScreenShareBrokerSocket.isConnecting) {
                ScreenShareBrokerSocket.connect(activity.brokerUrl, BrokerMessageListener(activity))
            }
        }

        // the session is only restarted from the 12th attempt on
        if (++activity.reconnectAttempts < 12) {
            // The count is incremented before the test, so the first call makes it 1, and calls 1
            // to 11 all land here.
            shouldRestart = false
        }
        if (shouldRestart && ScreenShareBrokerSocket.isConnected) {
            DeviceUtils.logIfEnabled("Re-connection started", true, SessionActivity.TAG)
            // Resetting to 0 means the 90-attempt limit below cannot fire on this same call.
            activity.reconnectAttempts = 0

            // Stops further scheduled attempts; the session is then rebuilt over LAN or TCP
            // according to "isLANChecked", which defaults to true.
            activity.reconnectExecutor.shutdownNow()

            activity.isSessionReady = false
            if (AppPrefs.mSharedPreferences.getBoolean("isLANChecked", true)) {
                activity.connectOverLan()
            } else {
                activity.connectViaTcp()
            }
        }

        if (activity.reconnectAttempts >= 90) {
            // A call that has just restarted the session here skips the close.
            if (!(shouldRestart && ScreenShareBrokerSocket.isConnected)) {
                activity.reconnectExecutor.shutdownNow()
                DebugLog.log("Re-connection time exceeded")
                activity.closeSession(true)
            }
        }
    }
}
