package app.connection.watchdog;

import app.util.DebugLog;
import app.util.DeviceUtils;

public final class FrameTimeoutRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        SessionConnection connection = this.owner;
        // Does nothing once the session is no longer active.
        if (connection.isActive) {
            StringBuilder sb = new StringBuilder();
            DeviceUtils.writeLog(sb.append("Did not receive the frame ").append(connection.idleCount).toString(), true, connection.activity);
            // retry a few times before going for reconnection
            if (connection.idleCount <= 2) {
                connection.idleCount++;
                connection.getProtocolWriter().sendFrameRequest();
                connection.clearFrameTimeout();
                connection.frameTimeoutHandler.postDelayed(new FrameTimeoutRunnable(connection), 6000L);
            } else {
                connection.clearFrameTimeout();
                // Reset before cancelling so the next session starts its retries from zero.
                connection.idleCount = 0;
                connection.resetSession();
                DebugLog.d("Did not receive the frames - Going for reconnection");
                connection.cancelForcefully(100, null);
            }
        }
    }

    public FrameTimeoutRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
