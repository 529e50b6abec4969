/*
 * Completion step for a reveal animation. It leaves the toolbar GONE and the show-toolbar handle
 * VISIBLE, the same end state ApplyLayoutTask sets up when the layout is first applied.
 */
package app.session.handlers;

import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ToolbarHideListener implements SessionActivity.RevealCallback {
   public final SessionActivity activity;

   @Override
   public final void onComplete() {
      // Swaps the toolbar for the show-toolbar handle.
      activity.binding.topControlBar.toolbarLayout.setVisibility(View.GONE);
      activity.binding.showToolbarLayout.setVisibility(View.VISIBLE);
      activity.binding.topControlBar.optionsLayout.getVisibility();
   }

   public ToolbarHideListener(SessionActivity activity) {
      this.activity = activity;
   }
}
