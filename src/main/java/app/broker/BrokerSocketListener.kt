package app.broker

import android.util.Log
import app.event.HostMessage
import app.util.Logger
import c.c.a.c.a_2
import e.e0
import e.g0
import e.k0
import e.p0
import e.q0
import f.i
import g.a.a.c_2
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Singleton: one socket, one callback set and one pendingId shared by every caller.
 */
object BrokerSocketListener : q0() {
    private const val tag = "a"
    private var pendingId = ""
    private val logger = c_2.b()
    private var socket: p0? = null
    private var connected = false
    private var callbacks: HostListener? = null
    override fun f(webSocket: p0, response: k0) {
        Logger.log("Broker connection: onOpen")
        logger.f(HostMessage(205))
    }

    override fun d(webSocket: p0, text: String) {
        // The first text message marks the link up and reports pendingId once; later ones only
        // forward the text.
        if (!connected) {
            connected = true
            callbacks?.onStatusChanged(pendingId)
        }
        callbacks?.onIpReceived(text)
    }

    override fun e(webSocket: p0, bytes: i) {
        try {
            val d = String(bytes.m(), Charsets.UTF_8)
            Log.d(tag, "onMessage byte : $d")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun b(webSocket: p0, code: Int, reason: String) {
        Logger.log("Broker connection: onClosing: $reason")
    }

    override fun a(webSocket: p0, code: Int, reason: String) {
        Logger.log("Broker connection: onClosed")
        connected = false
    }

    override fun c(webSocket: p0, t: Throwable, response: k0?) {
        Logger.log("Broker connection: onFailure")
        // Only failure calls onFinished; a normal close just clears the flag.
        connected = false
        callbacks?.onFinished()
    }

    fun connect(url: String, pendingId: String?, callbacks: HostListener) {
        this.callbacks = callbacks
        // A null id keeps the previously stored pendingId.
        if (pendingId != null)
            this.pendingId = pendingId
        val client = a_2.H(
            e0.a_2()
        )
        socket = client.e(
            g0.a_2().f(url).a(),
            this
        )
        client.e_3.a().shutdown()
    }

    fun send(message: String) {
        // Until the first text message arrives, or after close or failure, messages are dropped
        // without error.
        if (connected)
            socket?.d(message)
    }


    /**
     * Sends an error to the viewer's username and machine; a JSON failure is printed and nothing
     * is sent.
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

    fun sendHostStatus(status: Int, viewerId: String?) {
        val jb = JSONObject()
        try {
            // Timestamp is in UTC, not device time, and viewer_username is always sent empty.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.format(Date())
            jb.put("message_type", "HOST_DETAILS_UPDATE")
            val dataObj = JSONObject()
            dataObj.put("viewer_username", "")
            dataObj.put("viewer_last_session_time", date) // yyyy-MM-dd HH:mm:ss
            dataObj.put("host_status", status)
            dataObj.put("viewer_ip", viewerId)
            jb.put("details", dataObj)
            Logger.log("Json data updated : host session status: $jb")
            val data = jb.toString()
            send(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
