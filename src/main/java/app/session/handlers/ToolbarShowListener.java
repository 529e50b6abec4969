package app.session.handlers;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ToolbarShowListener implements SessionActivity.RevealCallback {
   public final SessionActivity.ToolbarTouchListener listener;

   @Override
   public final void onComplete() {
      // 0 is View.VISIBLE. The toolbar is made visible when the reveal completes, and an already
      // visible toolbar is left alone.
      if (this.listener.activity.binding.topControlBar.toolbarLayout.getVisibility() != 0) {
         this.listener.activity.binding.topControlBar.toolbarLayout.setVisibility(0);
      }
   }

   public ToolbarShowListener(SessionActivity.ToolbarTouchListener listener) {
      this.listener = listener;
   }
}
