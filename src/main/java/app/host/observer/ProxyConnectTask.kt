package app.host.observer

import app.broker.ProxySocketListener
import app.common.util.ClientUtils
import app.host.json.AppUtils
import app.util.Logger
import com.fennetra.screenshare.host.view.HostActivity
import e.e0
import e.g0

class ProxyConnectTask(val activity: HostActivity) : Runnable {
    @Override
    override fun run() {
        // The whole sequence runs on the UI thread, so the listener is initialized before the
        // socket exists and before any callback can reach it.
        activity.runOnUiThread(
            Runnable {
                Logger.log("Main connection socket started")

                // Build the proxy connection URL using StringBuilder
                val stringBuilder = java.lang.StringBuilder()
                // Both username and machine_id carry generatedKey; each query value is
                // URL-encoded, while the proxy host goes in unencoded.
                stringBuilder.append("wss://")
                    .append(activity.bestProxy)
                    .append("/proxy/connect?username=")
                    .append(AppUtils.urlEncode(activity.generatedKey))
                    .append("&machine_id=")
                    .append(AppUtils.urlEncode(activity.generatedKey))
                    .append("&token=")
                    .append(AppUtils.urlEncode(activity.token))
                    .append("&action=")
                    .append("start_host_machine")
                    .append("&auth=true")
                val url = stringBuilder.toString()
                // The token and everything after it stay out of the log
                Logger.log("Proxy Connection URL : ${url.substringBefore("&token=")}")

                // Throws if generatedKey is still null; the connecting flag is set before the
                // socket is opened.
                ProxySocketListener.initialize(activity.generatedKey!!, activity)
                ProxySocketListener.setConnecting(true)

                val client = ClientUtils.buildClient(e0.a_2())
                val request = g0.a_2().apply { f(url) }.a()
                // The listener both receives the socket's callbacks and keeps the returned socket.
                ProxySocketListener.setWebSocket(
                    client.e(
                        request,
                        ProxySocketListener
                    )
                )
                client.e_3.a().shutdown()
            }
        )
    }

}
