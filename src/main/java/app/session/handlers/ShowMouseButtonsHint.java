/*
 * Records dialogType 1 on the activity, then opens a confirm dialog asking about showing mouse
 * buttons, with OK and not-now buttons and a null title.
 */
package app.session.handlers;

import com.fennetra.screenshare.R;
import com.fennetra.screenshare.session.view.SessionActivity;

public final class ShowMouseButtonsHint implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      activity.dialogType = 1;
      activity.showConfirmDialog(null, activity.getString(R.string.dialog_show_mouse_buttons), activity.getString(R.string.label_ok), activity.getString(R.string.label_not_now));
   }

   public ShowMouseButtonsHint(SessionActivity activity) {
      this.activity = activity;
   }
}
