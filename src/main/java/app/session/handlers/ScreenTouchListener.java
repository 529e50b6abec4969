/*
 * Notifies the activity of every touch on the view, then returns false so the view's own touch
 * handling still receives the event.
 */
package app.session.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ScreenTouchListener implements View.OnTouchListener {
   public final SessionActivity activity;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.activity.onScreenTouched();
      return false;
   }

   public ScreenTouchListener(SessionActivity activity) {
      this.activity = activity;
   }
}
