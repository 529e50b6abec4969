package app.host.observer

import app.broker.ProxySocketListener
import app.common.input.keys.ClientUtils
import app.util.DeviceUtils
import app.util.Logger
import com.fennetra.screenshare.host.view.HostActivity
import okhttp3.OkHttpClient
import okhttp3.Request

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
                    .append(DeviceUtils.urlEncode(activity.generatedKey))
                    .append("&machine_id=")
                    .append(DeviceUtils.urlEncode(activity.generatedKey))
                    .append("&token=")
                    .append(DeviceUtils.urlEncode(activity.token))
                    .append("&action=")
                    .append("start_host_machine")
                    .append("&auth=true")
                val url = stringBuilder.toString()
                // The token and everything after it stay out of the log
                Logger.log("Proxy Connection URL : ${url.substringBefore("&token=")}")

                // Throws if generatedKey is still null; the connecting flag is set before the
                // socket is opened.
                ProxySocketListener.initialize(activity.generatedKey!!, activity)
                ProxySocketListener.connecting = true

                val client = ClientUtils.buildClient(OkHttpClient.Builder())
                val request = Request.Builder().apply { url(url) }.build()
                // The listener both receives the socket's callbacks and keeps the returned socket.
                ProxySocketListener.webSocket =
                    client.newWebSocket(
                        request,
                        ProxySocketListener
                    )
                client.dispatcher.executorService.shutdown()
            }
        )
    }

}
