/*
 * Shows or hides the monitor switch button and its divider together, based on a monitor count
 * fixed at construction. Unlike ApplyLayoutTask, it can also make them visible again after they
 * were hidden.
 */
package app.session.handlers;

import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class UpdateButtonsVisibilityTask implements Runnable {
   public final SessionActivity activity;
   public final int monitorCount;

   @Override
   public final void run() {
      // The monitor button and divider are shown only when monitorCount is 2 or more.
      if (this.monitorCount >= 2) {
         // For example, a count of 2 shows both, while 1, 0 or a negative count hides both with
         // GONE, which frees their space in the toolbar.
         activity.binding.topControlBar.monitorButton.setVisibility(View.VISIBLE);
         activity.binding.topControlBar.monitorDivider.setVisibility(View.VISIBLE);
      } else {
         activity.binding.topControlBar.monitorButton.setVisibility(View.GONE);
         activity.binding.topControlBar.monitorDivider.setVisibility(View.GONE);
      }
   }

   public UpdateButtonsVisibilityTask(SessionActivity activity, int monitorCount) {
      this.activity = activity;
      this.monitorCount = monitorCount;
   }
}
