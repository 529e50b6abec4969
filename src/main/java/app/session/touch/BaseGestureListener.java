/*
 * Base class for gesture listeners. Each instance creates a GestureDetector that reports gestures
 * and double taps back to itself, and owns a new GestureState for the activity. enabled starts
 * from whether the host OS is supported.
 */
package app.session.touch;

import android.view.GestureDetector;

import app.util.DeviceUtils;

import com.fennetra.screenshare.session.view.SessionActivity;

public abstract class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
   public boolean enabled = DeviceUtils.isHostOsSupported();
   public GestureDetector gestureDetector;
   public final GestureState state;

   public BaseGestureListener(SessionActivity activity) {
      // GestureDetector built from a Context needs a Looper, so listeners must be created on such
      // a thread, normally the UI thread.
      this.gestureDetector = new GestureDetector(activity, this);
      this.gestureDetector.setOnDoubleTapListener(this);
      this.state = new GestureState(activity);
   }
}
