/*
 * Acts only when the soft keyboard is visible. It cancels any pending hideSystemUiRunnable and
 * clears the decor view's system UI flags so the system bars come back alongside the keyboard.
 */
package app.session.handlers;

import android.os.Handler;

import app.util.DeviceUtils;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class HideSystemUiTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      if (DeviceUtils.isKeyboardVisible(activity)) {
         Handler handler = activity.handler;
         if (handler != null) {
            handler.removeCallbacks(activity.hideSystemUiRunnable);
         }
         // A value of 0 clears every SYSTEM_UI_FLAG at once, including hide-navigation and
         // fullscreen.
         activity.getWindow().getDecorView().setSystemUiVisibility(0);
      }
   }

   public HideSystemUiTask(SessionActivity activity) {
      this.activity = activity;
   }
}
