package app.session.handlers;

import app.session.handlers.adapters.SessionUtilityAdapter;

import remote.session.data.SessionUtilityItemData;
import com.fennetra.screenshare.session.view.SessionActivity;

/**
 * Keeps the activity for utility item clicks. Clicks go to the activity.
 */
public final class SessionCallbackListener implements SessionUtilityAdapter.UtilityClickListener {
   public final SessionActivity activity;

   public SessionCallbackListener(SessionActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onUtilityItemClick(SessionUtilityItemData item) {
      activity.onUtilityItemClick(item);
   }
}
