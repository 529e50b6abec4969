/*
 * Shows a toast, built from a localized string resource, saying the partner closed the session; it
 * changes no session state.
 */
package app.session.handlers;

import app.util.DeviceUtils;

import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.view.SessionActivity;

public final class ShowClosedMessageTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      DeviceUtils.showToast(activity, activity.getString(R.string.label_partner_closed_session));
   }

   public ShowClosedMessageTask(SessionActivity activity) {
      this.activity = activity;
   }
}
