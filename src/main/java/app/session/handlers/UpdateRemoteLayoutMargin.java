/*
 * Positions the show-toolbar handle horizontally from a percentage stored on the activity, clamped
 * to the screen width that ApplyLayoutTask caches. It runs while holding the activity's monitor,
 * so it does not interleave with other code synchronized on the activity.
 */
package app.session.handlers;

import android.widget.RelativeLayout;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class UpdateRemoteLayoutMargin implements Runnable {
   public final SessionActivity activity;

   @Override
   public final void run() {
      synchronized (activity) {
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.binding.showToolbarLayout.getLayoutParams();
         double fraction = activity.toolbarPositionPercent / 100.0;
         int screenWidth = activity.screenWidth;
         // Example: 50 percent of 1080 gives 540; with a 120-wide handle, maxMargin is 960, so 540
         // stands, while 95 percent (1026) is clamped to 960.
         layoutParams.leftMargin = (int) (fraction * screenWidth);
         int maxMargin = screenWidth - activity.binding.showToolbarLayout.getWidth();
         int leftMargin = layoutParams.leftMargin;
         // A negative percentage produces a negative margin, which is reset to 0 here.
         if (leftMargin < 0) {
            layoutParams.leftMargin = 0;
         } else if (leftMargin >= maxMargin) {
            layoutParams.leftMargin = maxMargin;
         }
         activity.binding.showToolbarLayout.setLayoutParams(layoutParams);
      }
   }

   public UpdateRemoteLayoutMargin(SessionActivity activity) {
      this.activity = activity;
   }
}
