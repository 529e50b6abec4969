/*
 * Works like RetryConnectionTask, but the attempt limit is set by the caller and bestProxy is left
 * unchanged before each reconnect.
 */
package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class RetryLimitTask implements Runnable {
   public final SessionActivity activity;
   public final int retryLimit;

   @Override
   public final void run() {
      if (activity.socketHandler != null && activity.socketHandler.isActive && activity.connected) {
         activity.hideProgress();
      } else if (++activity.retryCount <= retryLimit) {
         activity.reconnect();
      } else {
         activity.showSessionErrorDialog(null);
      }
   }

   public RetryLimitTask(SessionActivity activity, int retryLimit) {
      this.activity = activity;
      this.retryLimit = retryLimit;
   }
}
