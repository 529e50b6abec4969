/*
 * Drives remote input from the canvas view's touch stream. onTouch feeds every event to the base
 * gesture detector first, then tracks start points, the last focus and flags in the shared state.
 * A pending long-press task, cancelled by movement, a second finger or release, switches touch
 * mode into dragging. While dragging, raw events go to the canvas. The ongoing flag, set by a
 * second finger, blocks single-finger handling until every finger has lifted.
 */
package app.session.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fennetra.screenshare.session.custom.CanvasView;
import com.fennetra.screenshare.session.view.SessionActivity;

/**
 * Touches on the remote screen. Touch mode: a tap clicks where it lands, one finger pans a zoomed picture,
 * a long press starts a drag (DelayedTouchDispatch). Mouse (touchpad) mode: one finger moves the remote
 * pointer by its own movement and a tap clicks at the pointer. Two fingers pinch-zoom in both modes.
 */
public class SessionGestureListener extends BaseGestureListener implements View.OnTouchListener {

   public SessionGestureListener(SessionActivity activity) {
      super(activity);
   }

   @Override
   public boolean onSingleTapUp(MotionEvent event) {
      CanvasView canvas = state.activity.binding.canvas;
      // In touchpad mode the click lands at the remote pointer's current canvas position, not
      // under the finger.
      int x = SessionActivity.isTouchpadMode ? canvas.touchX : (int) event.getX();
      int y = SessionActivity.isTouchpadMode ? canvas.touchY : (int) event.getY();
      // The press and the release are sent back to back, so a tap reaches the host as an
      // instantaneous click.
      canvas.sendPointerEvent(x, y, MotionEvent.ACTION_DOWN, true, false);
      canvas.sendPointerEvent(x, y, MotionEvent.ACTION_UP, true, false);
      return true;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // The detector sees every event before the switch, so onSingleTapUp fires from this same
      // stream.
      gestureDetector.onTouchEvent(event);
      CanvasView canvas = state.activity.binding.canvas;
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            state.start.set(event.getX(), event.getY());
            state.mid.set(event.getX(), event.getY());
            state.lastFocusX = event.getX();
            state.lastFocusY = event.getY();
            state.ongoing = false;
            state.isDragging = false;
            // A copy is kept because the framework may recycle the original event after this call.
            state.lastTouchEvent = MotionEvent.obtain(event);
            if (!SessionActivity.isTouchpadMode) {
               // In touch mode, if the finger has not moved or lifted when the long-press timeout
               // passes, the delayed task runs and starts a drag.
               state.handler.postDelayed(state.delayedTouchTask, ViewConfiguration.getLongPressTimeout());
            }
            break;
         case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger cancels the long press. ongoing stays true until release, so the
            // finger left after a pinch never pans or moves the pointer.
            state.handler.removeCallbacks(state.delayedTouchTask);
            state.ongoing = true;
            state.startX0 = event.getX(0);
            state.startY0 = event.getY(0);
            state.startX1 = event.getX(1);
            state.startY1 = event.getY(1);
            state.lastSpan = state.pointerDistance(event);
            state.baseScale = canvas.zoom;
            // The starting span is the reference for the pinch ratio, and the zoom at this moment
            // is the base it scales.
            state.pinchScale = state.lastSpan;
            state.computeMidpoint(state.mid, event);
            break;
         case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 2 && state.isPinching(event)) {
               state.lastSpan = state.pointerDistance(event);
               // The zoom is the base zoom times the current span over the starting span, clamped
               // to the scale limits. For example, base 1, a start span of 200 px and a span now
               // of 300 px give 1.5.
               canvas.zoom = Math.max(canvas.minScale, Math.min(canvas.maxScale,
                     state.baseScale * state.lastSpan / state.pinchScale));
               // The zoom counts as default only at exactly the minimum scale. The pan is then
               // re-checked against the new zoom.
               canvas.isDefaultZoom = canvas.zoom == canvas.minScale;
               canvas.clampPanning();
            } else if (event.getPointerCount() == 1 && !state.ongoing) {
               if (state.isDragging) {
                  canvas.sendMotionEvent(event, true);
               } else if (state.isMoved(event, 0, state.start.x, state.start.y) || state.delayedTouch) {
                  state.delayedTouch = true;
                  state.handler.removeCallbacks(state.delayedTouchTask);
                  if (SessionActivity.isTouchpadMode) {
                     // Finger movement is scaled by sampleScale / zoom. With sampleScale 2 and
                     // zoom 1, a 10 px move shifts the pointer 20; at zoom 2 it shifts 10.
                     float ratio = canvas.sampleScale / canvas.zoom;
                     canvas.sendPointerEvent(canvas.touchX + (int) ((event.getX() - state.lastFocusX) * ratio),
                           canvas.touchY + (int) ((event.getY() - state.lastFocusY) * ratio),
                           MotionEvent.ACTION_MOVE, false, false);
                     // The focus advances on every move, so each step sends only the change since
                     // the previous event.
                     state.lastFocusX = event.getX();
                     state.lastFocusY = event.getY();
                  } else {
                     state.handleDrag(event);
                  }
               }
            }
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // Release or cancel always cancels the pending long press. If a drag was running, the
            // final event is forwarded so the host sees the release.
            state.handler.removeCallbacks(state.delayedTouchTask);
            if (state.isDragging) {
               canvas.sendMotionEvent(event, true);
            }
            state.isDragging = false;
            state.delayedTouch = false;
            state.ongoing = false;
            break;
         default:
            break;
      }
      return true;
   }
}
