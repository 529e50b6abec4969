/*
 * Runnable wrapper that calls runScheduledTask on the held HostActivity each time it runs, so that
 * call can be handed to anything that takes a Runnable.
 */
package app.host.observer;

import com.fennetra.screenshare.host.view.HostActivity;

public final class ActivityRunnable implements Runnable {
    public final HostActivity activity;

    public final void run() {
        this.activity.runScheduledTask();
    }

    public ActivityRunnable(HostActivity activity) {
        this.activity = activity;
    }
}
