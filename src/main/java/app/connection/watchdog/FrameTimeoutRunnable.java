package app.connection.watchdog;

import app.util.DebugLog;
import app.util.DeviceUtils;

public final class FrameTimeoutRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        SessionConnection room = this.owner;
        // Does nothing once the session is no longer active.
        if (room.isActive) {
            StringBuilder sb = new StringBuilder();
            DeviceUtils.writeLog(sb.append("Did not receive the frame ").append(room.idleCount).toString(), true, room.activity);
            // retry a few times before going for reconnection
            if (room.idleCount <= 2) {
                room.idleCount++;
                room.getProtocolWriter().sendFrameRequest();
                room.clearFrameTimeout();
                room.frameTimeoutHandler.postDelayed(new FrameTimeoutRunnable(room), 6000L);
            } else {
                room.clearFrameTimeout();
                // Reset before cancelling so the next session starts its retries from zero.
                room.idleCount = 0;
                room.resetSession();
                DebugLog.d("Did not receive the frames - Going for reconnection");
                room.cancelForcefully(100, null);
            }
        }
    }

    public FrameTimeoutRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
