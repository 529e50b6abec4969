/*
 * Runs once the session canvas has a measured width. It caches the screen and keyboard sizes on
 * the activity, pins the show-toolbar handle to the right edge, and collapses both the toolbar and
 * the keyboard panel. It then rebinds the view model and hides the monitor controls when there is
 * only one monitor.
 */
package app.session.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ApplyLayoutTask implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      // screenWidth has to be set first because the margin below reads it, and
      // UpdateRemoteLayoutMargin clamps against it as well.
      activity.screenWidth = activity.binding.canvas.viewWidth;
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.binding.showToolbarLayout.getLayoutParams();
      // The left margin is the canvas width minus the handle width, so the handle sits flush
      // right; a 1080 canvas with a 120 handle gives 960.
      layoutParams.leftMargin = activity.screenWidth - activity.binding.showToolbarLayout.getWidth();
      layoutParams.rightMargin = 0;
      activity.binding.showToolbarLayout.setLayoutParams(layoutParams);
      activity.binding.topControlBar.toolbarLayout.getHeight();
      // The keyboard height is read while the panel is still laid out, before it is set to GONE
      // below.
      activity.keyboardHeight = activity.binding.keyboardScroll.getHeight();
      activity.binding.keyboardScroll.setVisibility(View.GONE);
      activity.binding.showToolbarLayout.setVisibility(View.VISIBLE);
      activity.binding.topControlBar.toolbarLayout.setVisibility(View.GONE);
      activity.binding.setVariable(3, activity.viewModel);
      // executePendingBindings applies the new binding variable now instead of on the next frame.
      activity.binding.executePendingBindings();
      // Monitor switching controls only make sense with more than one monitor.
      if (activity.monitorCount <= 1) {
         activity.binding.topControlBar.monitorButton.setVisibility(View.GONE);
         activity.binding.topControlBar.monitorDivider.setVisibility(View.GONE);
      }
   }

   public ApplyLayoutTask(SessionActivity activity) {
      this.activity = activity;
   }
}
