package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class UpdateButtonsVisibilityTask implements Runnable {
   public final SessionActivity activity;
   public final int visCount;

   @Override
   public final void run() {
      SessionActivity activity = this.activity;
      // The monitor button and divider are shown only when visCount is 2 or more. 0 is VISIBLE and
      // 8 is GONE.
      if (this.visCount >= 2) {
         activity.binding.topControlBar.monitorButton.setVisibility(0);
         activity.binding.topControlBar.monitorDivider.setVisibility(0);
      } else {
         activity.binding.topControlBar.monitorButton.setVisibility(8);
         activity.binding.topControlBar.monitorDivider.setVisibility(8);
      }
   }

   public UpdateButtonsVisibilityTask(SessionActivity activity, int visCount) {
      this.activity = activity;
      this.visCount = visCount;
   }
}
