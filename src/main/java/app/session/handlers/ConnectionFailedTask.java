/*
 * Handles a failed connection. It flags the error as shown, closes the keyboard, and stops the
 * progress display, timers and watchdog timeout callbacks. It then releases the connection and
 * marks the activity disconnected. Finally it posts a session update and, unless the activity is
 * finishing, shows a one-button error dialog whose button reports back to the activity.
 */
package app.session.handlers;

import app.dialog.SingleButtonDialog;
import app.connection.watchdog.SessionConnection;

import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.view.SessionActivity;

public final class ConnectionFailedTask implements Runnable {
   public final SessionActivity activity;
   public final String rawMessage;

   @Override
   public final void run() {
      String message = this.rawMessage;
      activity.connectionErrorShown = true;
      if (activity.keyboardShown) {
         activity.showKeyboard(false);
      }

      activity.hideProgress();
      activity.stopTimers();
      SessionConnection.getInstance().clearTimeoutCallbacks();
      activity.releaseConnection();
      // Only null falls back to the generic connection-failed text; an empty string is shown as
      // given.
      if (message == null) {
         message = activity.getString(R.string.dialog_connection_failed);
      }

      activity.connected = false;
      activity.runOnUiThread(new SessionUpdateRunnable(activity, true, "", false));
      // Skipping the dialog while finishing avoids attaching a window to an activity that is
      // closing.
      if (!activity.isFinishing()) {
         String title = activity.getString(R.string.label_error_in_connection);
         String buttonText = activity.getString(R.string.label_ok);
         SingleButtonDialog dialog = new SingleButtonDialog(activity, R.style.CustomDialogTheme);
         activity.errorDialog = dialog;
         dialog.title = title;
         dialog.message = message;
         dialog.buttonText = buttonText;
         dialog.callback = activity;
         dialog.show();
      }
   }

   public ConnectionFailedTask(SessionActivity activity, String rawMessage) {
      this.activity = activity;
      this.rawMessage = rawMessage;
   }
}
