package app.session.handlers;

import android.view.View;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class ToolbarShowListener implements SessionActivity.RevealCallback {
   public final SessionActivity.ToolbarTouchListener listener;

   @Override
   public final void onComplete() {
      // The toolbar is made visible when the reveal completes, and an already
      // visible toolbar is left alone.
      if (this.listener.activity.binding.topControlBar.toolbarLayout.getVisibility() != View.VISIBLE) {
         this.listener.activity.binding.topControlBar.toolbarLayout.setVisibility(View.VISIBLE);
      }
   }

   public ToolbarShowListener(SessionActivity.ToolbarTouchListener listener) {
      this.listener = listener;
   }
}
