/*
 * Watchdog task that checks whether the session has received its first frame. If the owner is
 * inactive or aliveReceived is false, it closes the host (only while still active), cancels the
 * session with code 101 and shows the error dialog. The timeout callbacks are cleared on both
 * paths.
 */
package app.connection.watchdog;

import app.util.DebugLog;

public final class FirstFrameRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        if (!owner.isActive || !owner.aliveReceived) {
            // A session that is already inactive skips the close message but is still cancelled
            // and reported.
            if (owner.isActive) {
                owner.sendCloseHost(false);
            }

            DebugLog.d("Did not receive the First frame");
            owner.cancelForcefully(101, null);
            owner.activity.showSessionErrorDialog(null);
            owner.clearTimeoutCallbacks();
        } else {
            owner.clearTimeoutCallbacks();
        }
    }

    public FirstFrameRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
