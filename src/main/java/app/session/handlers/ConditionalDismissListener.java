/*
 * Restarts the session with a zero delay when its dialog is dismissed, but only if it was built
 * with isConnected true; otherwise dismissal does nothing.
 */
package app.session.handlers;

import android.content.DialogInterface;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ConditionalDismissListener implements DialogInterface.OnDismissListener {
   public final SessionActivity activity;
   public final boolean isConnected;

   @Override
   public final void onDismiss(DialogInterface dialog) {
      if (isConnected) {
         activity.restartSession(0L);
      }
   }

   public ConditionalDismissListener(SessionActivity activity, boolean isConnected) {
      this.activity = activity;
      this.isConnected = isConnected;
   }
}
