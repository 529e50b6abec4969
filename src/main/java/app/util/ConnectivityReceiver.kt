/*
 * A broadcast receiver that re-queries DeviceUtils on each broadcast and passes the result to its
 * optional listener.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells its listener whether the device is online each time the connectivity changes. */
class ConnectivityReceiver : BroadcastReceiver() {
    var listener: ConnectivityListener? = null

    override fun onReceive(context: Context, intent: Intent?) {
        // The intent's contents are not read. With no listener set, the broadcast is ignored.
        listener?.onConnectivityChanged(DeviceUtils.isNetworkConnected(context))
    }

    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
