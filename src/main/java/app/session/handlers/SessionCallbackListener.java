package app.session.handlers;

import app.session.handlers.adapters.SessionUtilityAdapter;

import com.fennetra.screenshare.session.view.SessionActivity;

/**
 * Keeps the activity for utility item clicks. No callback bodies are defined here.
 */
public final class SessionCallbackListener implements SessionUtilityAdapter.UtilityClickListener {
   public final SessionActivity activity;

   public SessionCallbackListener(SessionActivity activity) {
      this.activity = activity;
   }
}
