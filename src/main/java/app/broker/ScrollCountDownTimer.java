/*
 * Count-down timer that simulates a vertical scroll at a fixed x by posting MouseEvents on the
 * host's event bus. Each tick posts action 2 with a y that moves away from startY. When the timer
 * finishes it posts action 1 at a final y and clears the host's scrolling flag.
 */
package app.broker;

import android.os.CountDownTimer;

import app.access.MouseEvent;

public final class ScrollCountDownTimer extends CountDownTimer {
    public final HostLanConnection host;
    public final int startY;
    public final int scrollRate;
    public final int x;

    public ScrollCountDownTimer(
            HostLanConnection host,
            int startY,
            float offset,
            int scrollRate,
            int x,
            long delay,
            long millisInFuture,
            long countDownInterval
    ) {
        super(millisInFuture, countDownInterval);
        this.host = host;
        this.startY = startY;
        this.scrollRate = scrollRate;
        this.x = x;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // y is startY plus (80 minus the remaining millis) times scrollRate; with startY 500, rate
        // 2 and 60 ms left this gives 500 + 20 * 2 = 540, and negative results are clamped to 0
        // below.
        float yPos = (float)this.startY + (float)(80L - millisUntilFinished)
                * (float)this.scrollRate;
        if (yPos < 0) {
            yPos = 0.0F;
        }

        // The int cast drops any fraction before the value is widened back to float by the
        // MouseEvent constructor.
        this.host.eventBus.post(new MouseEvent(this.x, (int)yPos, 2));
    }

    @Override
    public void onFinish() {
        // The final y uses a fixed factor of 100: startY 500 with rate 2 gives 700, and a negative
        // rate can push it below zero, hence the clamp.
        float yPos = this.startY + 100F * this.scrollRate;
        if (yPos < 0) {
            yPos = 0.0F;
        }

        this.host.eventBus.post(new MouseEvent(this.x, (int)yPos, 1));
        this.host.scrolling = false;
    }
}
