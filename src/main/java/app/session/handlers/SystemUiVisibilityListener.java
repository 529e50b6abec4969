package app.session.handlers;

import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
   public final SessionActivity activity;

   @Override
   public final void onSystemUiVisibilityChange(int visibility) {
      // systemUiVisible tracks whether the navigation bar is shown.
      // Navigation bar became visible: hide the system UI again after a delay.
      if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
         activity.systemUiVisible = true;
         activity.handler.postDelayed(activity.hideSystemUiRunnable, 2000L);
      } else {
         activity.systemUiVisible = false;
      }
   }

   public SystemUiVisibilityListener(SessionActivity activity) {
      this.activity = activity;
   }
}
