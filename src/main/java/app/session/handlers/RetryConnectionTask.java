/*
 * If the socket is active and connected, only the progress display is hidden. Otherwise it clears
 * bestProxy and reconnects, for at most three attempts, then shows the session error dialog.
 */
package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class RetryConnectionTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      if (activity.socketHandler != null && activity.socketHandler.isActive && activity.connected) {
         activity.hideProgress();
      } else if (++activity.retryCount <= 3) {
         activity.bestProxy = null;
         activity.reconnect();
      } else {
         activity.showSessionErrorDialog(null);
      }
   }

   public RetryConnectionTask(SessionActivity activity) {
      this.activity = activity;
   }
}
