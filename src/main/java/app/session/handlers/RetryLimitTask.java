package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class RetryLimitTask implements Runnable {
   public final SessionActivity activity;
   public final int maxSecondary;

   @Override
   public final void run() {
      SessionActivity activity = this.activity;
      int maxSecondary = this.maxSecondary;
      if (activity.socketHandler != null && activity.socketHandler.isActive && activity.connected) {
         activity.hideProgress();
      } else if (++activity.retryCount <= maxSecondary) {
         activity.reconnect();
      } else {
         activity.showSessionErrorDialog(null);
      }
   }

   public RetryLimitTask(SessionActivity activity, int maxSecondary) {
      this.activity = activity;
      this.maxSecondary = maxSecondary;
   }
}
