/*
 * Parses each broker socket message as best-proxy JSON. When a proxy is present, it posts the
 * proxy in a ListItem on the default EventBus for subscribers. Connection errors are ignored.
 */
package app.session.handlers;

import android.util.Log;

import app.screenshare.viewer.BrokerListener;
import remote.session.data.BestProxyData;
import app.ui.item.ListItem;

import com.google.gson.Gson;
import com.fennetra.screenshare.session.view.SessionActivity;

import org.greenrobot.eventbus.EventBus;

public class BrokerMessageListener implements BrokerListener {

   public BrokerMessageListener(SessionActivity activity) {
   }

   @Override
   public void onSocketMessage(String message) {
      // Gson returns null for a null or empty message, which is why the null check below covers
      // data as well as the proxy.
      BestProxyData data = new Gson().fromJson(message, BestProxyData.class);
      if (data != null && data.getBestProxy() != null) {
         Log.e(SessionActivity.TAG, "Re-connection -> ScreenShare Broker Socket Best Proxy message received");
         EventBus.getDefault().post(new ListItem(305, data.getBestProxy()));
      }
   }

   @Override
   public void onConnectionError() {
   }
}
