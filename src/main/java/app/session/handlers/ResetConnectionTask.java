/*
 * Opens the activity's session error dialog with a null argument, leaving the content to how that
 * method treats null.
 */
package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ResetConnectionTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      this.activity.showSessionErrorDialog(null);
   }

   public ResetConnectionTask(SessionActivity activity) {
      this.activity = activity;
   }
}
