/*
 * A single shared, stateless listener that reports every generic motion event as handled, so the
 * view it is attached to swallows hover and pointer events.
 */
package app.session.handlers;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpGenericMotionListener implements View.OnGenericMotionListener {
   public static final NoOpGenericMotionListener INSTANCE = new NoOpGenericMotionListener();

   @Override
   public final boolean onGenericMotion(View view, MotionEvent event) {
      return true;
   }
}
