package app.connection.watchdog;

import app.util.DebugLog;

public final class FirstFrameRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        SessionConnection room = this.owner;
        // Fails when the session is inactive or no alive message arrived; close goes to the host
        // only while still active.
        if (!room.isActive || !room.aliveReceived) {
            if (room.isActive) {
                room.sendCloseHost(false);
            }

            DebugLog.d("Did not receive the First frame");
            room.cancelForcefully(101, null);
            room.activity.showSessionErrorDialog(null);
            room.clearTimeoutCallbacks();
        } else {
            // Both paths clear the pending timeout callbacks.
            room.clearTimeoutCallbacks();
        }
    }

    public FirstFrameRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
