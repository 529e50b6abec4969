package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ToolbarHideListener implements SessionActivity.RevealCallback {
   public final SessionActivity activity;

   @Override
   public final void onComplete() {
      SessionActivity activity = this.activity;
      // Swaps the toolbar for the show-toolbar handle. 8 is View.GONE and 0 is View.VISIBLE.
      activity.binding.topControlBar.toolbarLayout.setVisibility(8);
      activity.binding.showToolbarLayout.setVisibility(0);
      activity.binding.topControlBar.optionsLayout.getVisibility();
   }

   public ToolbarHideListener(SessionActivity activity) {
      this.activity = activity;
   }
}
