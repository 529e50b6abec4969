/*
 * Frame watchdog that acts only while the session is active, logging each missed frame. While
 * idleCount is at most 2, it increments the count, requests a frame again and reposts itself after
 * 6 seconds. Past that point it resets the count and the session and cancels with code 100 to
 * force reconnection.
 */
package app.connection.watchdog;

import app.util.DebugLog;
import app.util.DeviceUtils;

public final class FrameTimeoutRunnable implements Runnable {
    public final SessionConnection owner;

    public final void run() {
        if (owner.isActive) {
            StringBuilder sb = new StringBuilder();
            DeviceUtils.writeLog(sb.append("Did not receive the frame ").append(owner.idleCount).toString(), true, owner.activity);
            // retry a few times before going for reconnection
            if (owner.idleCount <= 2) {
                // Starting from 0, the firings at counts 0, 1 and 2 each resend the request, so
                // the fourth consecutive miss, at count 3, triggers reconnection.
                owner.idleCount++;
                owner.getProtocolWriter().sendFrameRequest();
                owner.clearFrameTimeout();
                owner.frameTimeoutHandler.postDelayed(new FrameTimeoutRunnable(owner), 6000L);
            } else {
                owner.clearFrameTimeout();
                // Zeroed so the next session starts its retry count fresh.
                owner.idleCount = 0;
                owner.resetSession();
                DebugLog.d("Did not receive the frames - Going for reconnection");
                owner.cancelForcefully(100, null);
            }
        }
    }

    public FrameTimeoutRunnable(SessionConnection owner) {
        this.owner = owner;
    }
}
