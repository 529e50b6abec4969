package app.connection.watchdog;

import app.util.DebugLog;

public final class FirstFrameRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        SessionConnection connection = this.owner;
        // Fails when the session is inactive or no alive message arrived; close goes to the host
        // only while still active.
        if (!connection.isActive || !connection.aliveReceived) {
            if (connection.isActive) {
                connection.sendCloseHost(false);
            }

            DebugLog.d("Did not receive the First frame");
            connection.cancelForcefully(101, null);
            connection.activity.showSessionErrorDialog(null);
            connection.clearTimeoutCallbacks();
        } else {
            // Both paths clear the pending timeout callbacks.
            connection.clearTimeoutCallbacks();
        }
    }

    public FirstFrameRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
