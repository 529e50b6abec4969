/*
 * Moves the cursor image to the given view coordinates; it touches views, so it must run on the UI
 * thread.
 */
package app.session.handlers;

import android.widget.ImageView;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class MoveSurfaceTask implements Runnable {
   public final SessionActivity activity;
   public final float x;
   public final float y;

   @Override
   public final void run() {
      activity.binding.cursorImage.setX(x);
      activity.binding.cursorImage.setY(y);
      ImageView cursorImage = activity.binding.cursorImage;
      // Setting the same layout params again calls requestLayout, so the moved cursor is laid out
      // again.
      cursorImage.setLayoutParams(cursorImage.getLayoutParams());
   }

   public MoveSurfaceTask(SessionActivity activity, float x, float y) {
      this.activity = activity;
      this.x = x;
      this.y = y;
   }
}
