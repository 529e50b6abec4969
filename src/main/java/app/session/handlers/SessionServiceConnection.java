/*
 * Callback for binding the session background service. On connection, a non-null binder is cast to
 * the service's LocalBinder; disconnection is ignored.
 */
package app.session.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fennetra.screenshare.session.SessionBackgroundService;
import com.fennetra.screenshare.session.view.SessionActivity;

public class SessionServiceConnection implements ServiceConnection {
   public final SessionActivity activity;

   public SessionServiceConnection(SessionActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      if (binder != null) {
         // The cast throws ClassCastException if the bound service returns any other binder type.
         SessionBackgroundService.LocalBinder localBinder = (SessionBackgroundService.LocalBinder) binder;
      }
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
   }
}
