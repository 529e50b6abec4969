/*
 * Shared touch state for the session canvas, holding the start points, span, focus and mode of the
 * current gesture. Its helpers decide whether a two-finger move is a pinch, test a pointer against
 * the touch slop, compute the pinch midpoint and canvas focus, and pan the zoomed canvas. It keeps
 * a handler and a prebuilt delayed-touch runnable, and its context must be a SessionActivity.
 */
package app.session.touch;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.util.DeviceUtils;

import com.fennetra.screenshare.session.custom.CanvasView;
import com.fennetra.screenshare.session.view.SessionActivity;

public class GestureState {
   public float baseScale;
   public float lastScale;
   public boolean delayedTouch;
   public boolean ongoing;
   public MotionEvent lastTouchEvent;
   public int touchState = 0;
   public int mode = 0;
   public final PointF start = new PointF();
   public final PointF mid = new PointF();
   public float pinchScale = 1.0F;
   /**
    * Start positions of pointers 0 and 1; -1 means unset, and isPinching measures movement from
    * whatever is stored here, so they must hold the positions where the gesture began.
    */
   public float startX0 = -1.0F;
   public float startY0 = -1.0F;
   public float startX1 = -1.0F;
   public float startY1 = -1.0F;
   /**
    * The span baseline isPinching compares against; while it stays 0, any two-finger span larger
    * than the slop counts as a change.
    */
   public float lastSpan = 0.0F;
   /**
    * The previous pointer position that handleDrag measures each pan step from.
    */
   public float lastFocusX = 0.0F;
   public float lastFocusY = 0.0F;
   public boolean isDragging = false;
   /**
    * The no-argument Handler binds to the constructing thread's Looper, so GestureState must be
    * built on a Looper thread, normally the UI thread.
    */
   public final Handler handler = new Handler();
   /**
    * Built once from this object, so the same instance can be both posted to and removed from the
    * handler.
    */
   public final Runnable delayedTouchTask = new DelayedTouchDispatch(this);
   /**
    * Distance in pixels a finger may travel before it counts as moving, scaled for the display
    * density.
    */
   public final int touchSlop;
   public SessionActivity activity;
   public final boolean isHostOsSupported;

   public GestureState(Context context) {
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      // The cast throws ClassCastException for any context that is not a SessionActivity, such as
      // an application context.
      this.activity = (SessionActivity) context;
      this.isHostOsSupported = DeviceUtils.isHostOsSupported();
   }

   // A pinch needs the span to change by more than the touch slop while both fingers move in opposite directions.
   public final boolean isPinching(MotionEvent event) {
      // Only exactly two pointers qualify; one pointer, or three or more, return false.
      if (event.getPointerCount() == 2) {
         float span;
         if (event.getPointerCount() >= 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            // Pointers at (0,0) and (300,400) give a span of 500.
            span = (float) Math.sqrt(dy * dy + dx * dx);
         } else {
            span = 0.0F;
         }

         float moveX0 = this.startX0 - event.getX(0);
         float moveY0 = this.startY0 - event.getY(0);
         float moveX1 = this.startX1 - event.getX(1);
         float moveY1 = this.startY1 - event.getY(1);
         // Fingers starting at x 100 and 300 that move to 80 and 330 give moveX0 20 and moveX1
         // -30, a product of -600, which passes. Moving both the same way gives a positive product
         // and fails, and a finger that is still on an axis gives 0, which passes.
         if (Math.abs(span - this.lastSpan) > (float) this.touchSlop && moveY0 * moveY1 <= 0.0F && moveX0 * moveX1 <= 0.0F) {
            return true;
         }
      }
      return false;
   }

   /**
    * Each axis is tested separately, not the diagonal distance: with slop 8, a move of 6 in x and
    * 6 in y counts as not moved.
    */
   public final boolean isMoved(MotionEvent event, int pointerIndex, float x, float y) {
      float deltaX = Math.abs(event.getX(pointerIndex) - x);
      float deltaY = Math.abs(event.getY(pointerIndex) - y);
      float slop = (float) this.touchSlop;
      return deltaX > slop || deltaY > slop;
   }

   /**
    * Stores the average of pointers 0 and 1 in point, then sets the canvas focus in sampled
    * coordinates; the event needs two pointers or getX(1) throws.
    */
   public final void computeMidpoint(PointF point, MotionEvent event) {
      float sumX = event.getX(0) + event.getX(1);
      float sumY = event.getY(0) + event.getY(1);
      point.set(sumX / 2.0F, sumY / 2.0F);
      CanvasView canvas = this.activity.binding.canvas;
      int pointX = (int) point.x;
      int pointY = (int) point.y;
      // In touchpad mode the focus comes from the canvas's own touch position divided by
      // sampleScale, not from the midpoint.
      if (SessionActivity.isTouchpadMode) {
         float sampleScale = canvas.sampleScale;
         canvas.focusX = canvas.touchX / sampleScale;
         canvas.focusY = canvas.touchY / sampleScale;
      } else if (canvas.zoom != canvas.minScale) {
         int[] remote = canvas.mapToRemoteCoords(pointX, pointY);
         float sampleScale = canvas.sampleScale;
         canvas.focusX = (float) remote[0] / sampleScale;
         canvas.focusY = (float) remote[1] / sampleScale;
      }
   }

   /**
    * Pans only when the pointer is more than 10 pixels from mid. The step is 0.001 per pixel moved
    * since lastFocus, with y inverted, and the result is clamped to the zoomed image.
    */
   public final void handleDrag(MotionEvent event) {
      float distanceX = event.getX() - this.mid.x;
      float distanceY = event.getY() - this.mid.y;
      if ((float) Math.sqrt(distanceY * distanceY + distanceX * distanceX) > 10.0F) {
         float moveX = event.getX() - this.lastFocusX;
         float moveY = event.getY() - this.lastFocusY;
         CanvasView canvas = this.activity.binding.canvas;
         // A 200-pixel drag to the right adds 0.2 to panX, and a 200-pixel drag down subtracts 0.2
         // from panY.
         float offsetX = (float) (moveX * 0.001 + canvas.panX);
         canvas.panX = offsetX;
         float offsetY = (float) (-moveY * 0.001 + canvas.panY);
         canvas.panY = offsetY;
         float zoom = canvas.zoom;
         float scaledWidth = canvas.widthRatio * zoom;
         float scaledHeight = canvas.heightRatio * zoom;

         // Keep the pan offsets within the bounds of the zoomed image.
         float viewHeight = canvas.viewHeight;
         // With a positive viewHeight this reduces to scaledHeight at most 1, so an image no
         // taller than the view cannot pan vertically.
         if (viewHeight * scaledHeight <= viewHeight) {
            canvas.panY = 0.0F;
         } else {
            // The limit is the overhang past one view: heightRatio 1 at zoom 2 gives scaledHeight
            // 2 and limit 1, so panY stays within -1 to 1, and values already inside are kept.
            float limit = scaledHeight - 1.0F;
            if (offsetY > 0.0F && offsetY > limit) {
               canvas.panY = limit;
            } else if (offsetY < 0.0F && offsetY < -limit) {
               canvas.panY = -limit;
            }
         }

         float viewWidth = canvas.viewWidth;
         if (viewWidth * scaledWidth <= viewWidth) {
            canvas.panX = 0.0F;
         } else {
            float limit = scaledWidth - 1.0F;
            if (offsetX > 0.0F && offsetX > limit) {
               canvas.panX = limit;
            } else if (offsetX < 0.0F && offsetX < -limit) {
               canvas.panX = -limit;
            }
         }

         canvas.requestRender();
         // lastFocus advances only when a pan is applied, so while the pointer stays within 10
         // pixels of mid the next step still measures from the older position.
         this.lastFocusX = event.getX();
         this.lastFocusY = event.getY();
      }
   }

   /**
    * Straight-line distance between pointers 0 and 1, or 0 with fewer than two pointers;
    * isPinching uses the same formula inline.
    */
   public final float pointerDistance(MotionEvent event) {
      if (event.getPointerCount() >= 2) {
         float dx = event.getX(0) - event.getX(1);
         float dy = event.getY(0) - event.getY(1);
         return (float) Math.sqrt(dy * dy + dx * dx);
      }
      return 0.0F;
   }
}
