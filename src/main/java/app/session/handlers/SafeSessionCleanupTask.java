/*
 * While the keyboard is hidden, it re-hides the system UI and cancels any pending
 * hideSystemUiRunnable. Any exception is printed rather than passed to the calling thread.
 */
package app.session.handlers;

import android.os.Handler;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class SafeSessionCleanupTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      if (!activity.keyboardShown) {
         try {
            activity.hideSystemUi();
            Handler handler = activity.handler;
            if (handler != null) {
               handler.removeCallbacks(activity.hideSystemUiRunnable);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public SafeSessionCleanupTask(SessionActivity activity) {
      this.activity = activity;
   }
}
