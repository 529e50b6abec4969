/*
 * Holds one process-wide WebSocket link to the screen-share broker and passes its events to a
 * single BrokerListener. connect stores the listener, builds a fresh OkHttp client with its own
 * timeouts and opens the socket. Incoming text marks the link connected and goes to the listener,
 * while failures and closes reset the flags and report a connection error. cancel lets go of the
 * current socket so that late failures from it are ignored, and sendConnectMessage writes a
 * connect request for a host over whichever socket is current.
 */
package app.screenshare.viewer

import app.util.DeviceUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject
import remote.session.data.HostDetail
import java.util.concurrent.TimeUnit

object ScreenShareBrokerSocket : WebSocketListener() {

    /**
     * Replaced on each connect and set to null by cancel; onFailure compares against it to tell
     * the live socket from one that was let go of.
     */
    var socket: WebSocket? = null
    private val TAG = ScreenShareBrokerSocket::class.java.simpleName
    private var listener: BrokerListener? = null
    var isConnected = false
    var isConnecting = false
    /**
     * Set by cancel and cleared by connect; it stops the error callback for a failure that follows
     * cancelling.
     */
    private var isCancelled = false

    override fun onOpen(webSocket: WebSocket, response: Response) {
        DeviceUtils.logIfEnabled("Screen Share Broker Socket : OPENED", true, TAG)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        DeviceUtils.logIfEnabled("Screen Share Broker Socket Message : $text", true, TAG)
        // The link counts as connected only once a message arrives, not when onOpen fires.
        isConnected = true
        listener?.onSocketMessage(text)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // A socket that cancel() or connect() let go of reports to no one, even when its failure comes late.
        if (webSocket != socket) return
        isConnected = false
        isConnecting = false
        if (!isCancelled) {
            listener?.onConnectionError()
        }
    }

    /**
     * Unlike onFailure, this reports to the listener without checking which socket closed or
     * whether it was cancelled.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        isConnected = false
        isConnecting = false
        listener?.onConnectionError()
    }

    fun cancel() {
        isCancelled = true
        isConnected = false
        isConnecting = false
        socket?.cancel()
        // Its failure, which may come after the next connect(), is then that of a socket let go of.
        socket = null

    }

    fun connect(url: String, listener: BrokerListener) {
        // There is only one listener, so a second connect replaces the one the earlier call set.
        ScreenShareBrokerSocket.listener = listener
        isCancelled = false
        isConnecting = true
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)

        val client = builder.build()

        val request = Request.Builder()
        request.url(url)
        socket = client.newWebSocket(request.build(), this)
        client.dispatcher.executorService.shutdown()

    }

    fun sendConnectMessage(
        hostDetail: HostDetail,
        ip: String,
        proxy: String,
        proxyNumber: Int,
        useProxy: Boolean,
        reconnect: Boolean
    ) {

        val jsonBody = JSONObject()
        val msgBodyObj = JSONObject()

        try {
            if (DeviceUtils.isHostVersionSupported(
                    hostDetail.hostOs,
                    hostDetail.version
                )
            ) {
                msgBodyObj.put("unicode", "1")
            }
            msgBodyObj.put("hostdesc", hostDetail.hostName)
            msgBodyObj.put("type", "connect")
            msgBodyObj.put("ip", ip)
            msgBodyObj.put("conntype", "0")
            msgBodyObj.put("blk", "1")
            msgBodyObj.put("icon", "2")
            msgBodyObj.put("allow_deny", "1")

            if (useProxy) {
                msgBodyObj.put("vproxy", proxy)
                msgBodyObj.put("pno", "$proxyNumber")
            } else {
                // Without a proxy only odd or even matters: proxyNumber 3 sends pno 1, while 4 or
                // 0 sends 2.
                msgBodyObj.put("pno", if (proxyNumber % 2 != 0) "1" else "2")
            }
            msgBodyObj.put("reconnect", if (reconnect) "1" else "0")

            jsonBody.put("message_details", msgBodyObj)
            jsonBody.put("to_machine_id", hostDetail.getMachineId())
            jsonBody.put("message_type", "MESSAGE_TO")
            jsonBody.put("to_username", hostDetail.getUsername())

            val requestMessage = jsonBody.toString()
            DeviceUtils.logIfEnabled("Best Proxy Data Sent : $requestMessage", true, TAG)
            // Nothing is sent when there is no current socket, as before connect or after cancel.
            socket?.send(requestMessage)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
