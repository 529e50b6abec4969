/*
 * Schedules ShowHostScreenRunnable 300 ms later on a new Handler, so it must run on a thread with
 * a Looper.
 */
package app.session.handlers;

import android.os.Handler;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class DelayedSessionStart implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      (new Handler()).postDelayed(new ShowHostScreenRunnable(activity), 300L);
   }

   public DelayedSessionStart(SessionActivity activity) {
      this.activity = activity;
   }
}
