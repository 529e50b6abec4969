/*
 * Created as GestureState.delayedTouchTask. It marks a drag as started and, when no gesture is
 * ongoing, resends the last stored touch event to the canvas.
 */
package app.session.touch;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class DelayedTouchDispatch implements Runnable {
   public final GestureState state;

   @Override
   public final void run() {
      // isDragging becomes true even when the activity or event is missing and nothing is sent.
      state.isDragging = true;
      SessionActivity activity = state.activity;
      if (activity != null && state.lastTouchEvent != null && !state.ongoing) {
         activity.binding.canvas.sendMotionEvent(state.lastTouchEvent, true);
      }
   }

   public DelayedTouchDispatch(GestureState state) {
      this.state = state;
   }
}
