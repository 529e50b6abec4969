/*
 * Forwards each click on the view to the activity's onScreenTouched, the same handler
 * ScreenTouchListener calls for raw touches.
 */
package app.session.handlers;

import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ToggleClickListener implements View.OnClickListener {
   public final SessionActivity activity;

   @Override
   public final void onClick(View view) {
      this.activity.onScreenTouched();
   }

   public ToggleClickListener(SessionActivity activity) {
      this.activity = activity;
   }
}
