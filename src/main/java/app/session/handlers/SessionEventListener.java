/*
 * Holds the activity as a SessionConnection cancel callback and adds no methods beyond those the
 * interface supplies.
 */
package app.session.handlers;

import app.connection.watchdog.SessionConnection;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class SessionEventListener implements SessionConnection.CancelCallback {
   public final SessionActivity activity;

   public SessionEventListener(SessionActivity activity) {
      this.activity = activity;
   }
}
