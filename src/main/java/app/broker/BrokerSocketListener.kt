/*
 * Keeps one process-wide websocket to the broker and passes its traffic to the host's listener.
 * connect stores the listener and the pending id, then opens the socket. The first text frame
 * marks the link live and reports the pending id, and every text frame is handed on as an IP.
 * Outgoing messages are JSON envelopes that go through send, which drops them until the link is
 * live. Close and failure callbacks change state only for the current socket, so a replaced socket
 * cannot mark a newer link down.
 */
package app.broker

import android.util.Log
import app.event.HostMessage
import app.util.Logger
import app.common.input.keys.ClientUtils
import com.fennetra.screenshare.connection.broker.BrokerStatus
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object BrokerSocketListener : WebSocketListener() {
    private const val tag = "a"
    /**
     * Kept across connects, because a null id passed to connect leaves the previous value in
     * place.
     */
    private var pendingId = ""
    private val eventBus = EventBus.getDefault()
    private var socket: WebSocket? = null
    /**
     * Set by the first text frame, not by onOpen. Cleared by disconnect, or by a close or failure
     * of the current socket.
     */
    private var connected = false
    private var callbacks: HostListener? = null
    /** Set by the share screen as it answers viewers. */
    var status = BrokerStatus.ACTIVE_IDLE

    /** Shown when capture starts while the broker is unreachable (viewers can't reach this device). */
    fun getWarningMessage(): String = if (connected) "" else "Not connected to the server: partners can't reach this device."

    override fun onOpen(webSocket: WebSocket, response: Response) {
        Logger.log("Broker connection: onOpen")
        // The open is announced on the event bus with code 205, but send stays blocked until the
        // broker sends a text frame.
        eventBus.post(HostMessage(205))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (!connected) {
            connected = true
            callbacks?.onStatusChanged(pendingId)
        }
        // Every text frame, the first one included, is handed to the listener as the received IP.
        callbacks?.onIpReceived(text)
    }

    /**
     * Binary frames are only decoded as UTF-8 and logged; they change no state.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        try {
            val text = String(bytes.toByteArray(), Charsets.UTF_8)
            Log.d(tag, "onMessage byte : $text")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Logger.log("Broker connection: onClosing: $reason")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Logger.log("Broker connection: onClosed")
        // A socket already replaced (disconnect, a new connect) no longer speaks for this host.
        if (webSocket === socket) connected = false
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Logger.log("Broker connection: onFailure")
        // Failures from a socket that has already been replaced are ignored, so onFinished fires
        // only for the current link.
        if (webSocket !== socket) return
        connected = false
        callbacks?.onFinished()
    }

    fun connect(url: String, pendingId: String?, callbacks: HostListener) {
        this.callbacks = callbacks
        if (pendingId != null)
            this.pendingId = pendingId
        val client = ClientUtils.buildClient(
            OkHttpClient.Builder()
        )
        socket = client.newWebSocket(
            Request.Builder().url(url).build(),
            this
        )
        // A new client is built on every connect, and its dispatcher executor is shut down right
        // after the socket starts, so the executor accepts no new tasks.
        client.dispatcher.executorService.shutdown()
    }

    /** Closes the broker socket: this device goes offline. */
    fun disconnect() {
        socket?.close(1000, "Exit")
        // With the field cleared, the later onClosed sees a replaced socket and skips the reset,
        // so connected is cleared here directly.
        socket = null
        connected = false
    }

    fun send(message: String) {
        // Messages are dropped silently while not connected, including any sent before the first
        // broker frame.
        if (connected)
            socket?.send(message)
    }


    /**
     * Sends an Error payload inside a MESSAGE_TO envelope, addressed by viewer name and machine
     * id. JSON errors are printed, not thrown.
     */
    fun rejectConnection(machineId: String?, viewerId: String?) {
        try {
            val jb = JSONObject()
            jb.put("message_type", "MESSAGE_TO")
            jb.put("to_username", viewerId)
            jb.put("to_machine_id", machineId)

            val mjb = JSONObject()
            mjb.put("type", "Error")
            mjb.put("desc", "Host Rejected Connection")

            jb.put("message_details", mjb)
            val data = jb.toString()
            send(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Answers a viewer's connect request with the proxy both sides join. */
    fun sendBestProxy(machineId: String?, viewerId: String?, hostName: String, bestProxy: String?, hostdesc: String?) {
        val details = JSONObject().put("type", "bestproxy").put("hostName", hostName)
            .put("bestproxy", bestProxy).put("hostdesc", hostdesc)
        send(JSONObject().put("message_type", "MESSAGE_TO").put("to_username", viewerId)
            .put("to_machine_id", machineId).put("message_details", details).toString())
    }

    /**
     * Reports the host status with the current time formatted in UTC. viewer_username is always
     * sent empty.
     */
    fun sendHostStatus(status: Int, viewerIp: String?) {
        val jb = JSONObject()
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.format(Date())
            jb.put("message_type", "HOST_DETAILS_UPDATE")
            val dataObj = JSONObject()
            dataObj.put("viewer_username", "")
            dataObj.put("viewer_last_session_time", date) // yyyy-MM-dd HH:mm:ss
            dataObj.put("host_status", status)
            dataObj.put("viewer_ip", viewerIp)
            jb.put("details", dataObj)
            Logger.log("Json data updated : host session status: $jb")
            val data = jb.toString()
            send(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
