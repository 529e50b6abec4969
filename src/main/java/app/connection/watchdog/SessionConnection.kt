/*
 * Runs one remote screen-sharing session on the viewer side. The host's video, resolution lists,
 * chat, clipboard and cursor data arrive as binary frames, and rfbState, refined by pendingType
 * and cursorReadStep, decides which handler reads each frame. In state 11 the first byte of a
 * control message picks the next state, and each multi-frame message ends by going back to state
 * 11 with pendingType 3. Outgoing messages go through send, which writes to the direct LAN socket
 * when connectionOpen is true and to the relay WebSocket otherwise. init must run before connect,
 * and the shared instance from getInstance carries its flags from one session to the next, so init
 * and connect reset them.
 */
package app.connection.watchdog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.event.HostMessage
import app.ui.item.ListItem
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import app.session.handlers.DelayedSessionStart
import app.session.handlers.ShowClosedMessageTask
import app.session.handlers.UpdateButtonsVisibilityTask
import app.session.handlers.SessionEventListener
import app.screenshare.viewer.ScreenShareBrokerSocket
import com.fennetra.screenshare.R
import com.fennetra.screenshare.session.sessionUtils.FrameReader
import com.fennetra.screenshare.session.view.SessionActivity
import com.google.gson.Gson
import app.common.input.keys.ClientUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern
import remote.session.data.HostDetail
import remote.session.data.ProxySocketData

/**
 * There is one instance per process, created by getInstance. It is passed as the WebSocket
 * listener in connect. Fields such as activity, hostDetails, cancelled, isActive, connectionOpen
 * and the cursor values are not declared here; they come from LanSocketHandler.
 */
class SessionConnection : LanSocketHandler() {

    /**
     * This is the relay WebSocket opened by connect. The text onMessage ignores messages from any
     * other socket, so replacing this field mutes the old one. cancelForcefully cancels it.
     */
    var socket: WebSocket? = null
    /**
     * This flag is set in onOpen and cleared by resetSession and onClosed.
     */
    var socketOpened: Boolean = false
    var resumeRequested: Boolean = false

    /**
     * The host frame size is rounded up to an even number wherever it is set, so 1365 becomes
     * 1366. With both sides even, frameBufferSize / 4 is a whole quarter.
     */
    var frameWidth: Int = 0
    var frameHeight: Int = 0
    /**
     * This counter is zeroed by init, resetSession, every decoded frame update and every
     * SESSION_ALIVE reply read in state 15.
     */
    @JvmField
    var idleCount: Int = 0
    /**
     * These are the decoded picture planes, allocated in handleMultiMonitorResolution and filled
     * by imageDecode. Y gets frameBufferSize bytes and U and V get a quarter each, so a 1920*1080
     * host gives 2073600 and 518400 bytes.
     */
    var yBuffer: ByteArray? = null
    var uBuffer: ByteArray? = null
    var vBuffer: ByteArray? = null
    /**
     * This is frameWidth * frameHeight as set when the decoder was last rebuilt. It is passed to
     * every imageDecode call.
     */
    var frameBufferSize: Int = 0

    // 100 = default, 101 = closed by user (no reconnect), -1 = notify the cancel callback
    var reconnectReason: Int = 100
    /**
     * cancelForcefully stores this callback. onFailure casts it to SessionEventListener when
     * reconnectReason is -1, so a non-null callback passed with type -1 must be one.
     */
    var cancelCallback: CancelCallback? = null

    val logTag: String = javaClass.simpleName

    // Protocol read state, the sub-state inside it and the remote cursor read step
    var rfbState: Int = 1
    /**
     * This is the step inside a multi-frame message. 3 means no message is in progress. 1 and 2
     * are used for frame updates, 4 and 5 for clipboard text, 6 and 7 for chat, 8 for
     * SESSION_ALIVE, and 9 and 10 for plain text.
     */
    var pendingType: Int = 1
    /**
     * This is 1 before the cursor info frame and 2 before the cursor image frame. Control message
     * type 59 sets it back to 1.
     */
    var cursorReadStep: Int = 1

    /**
     * The H.264 decoder; its first getInstance() loads the native library.
     */
    val frameReader: FrameReader = FrameReader.getInstance()

    /**
     * The handlers bind to the looper of the thread that constructs the instance.
     * Looper.myLooper()!! throws on a thread without a looper, so the first getInstance call must
     * come from a looper thread such as the main thread.
     */
    val keepAliveHandler = Handler(Looper.myLooper()!!)
    /**
     * This handler holds the 30 s FirstFrameRunnable posted when the relay reports success.
     * clearTimeoutCallbacks empties it, both from resetSession and when the first frame arrives.
     */
    val firstFrameHandler = Handler(Looper.myLooper()!!)
    @JvmField
    val frameTimeoutHandler = Handler(Looper.myLooper()!!)

    /**
     * connect builds this client on first use and reuses it for later connections.
     * cancelForcefully cancels every call queued or running on its dispatcher.
     */
    var connection: OkHttpClient? = null
    var pendingText: String? = null
    var size: Long = 0
    /**
     * init creates this writer. Most methods here dereference it with !!, so they throw until init
     * has run.
     */
    var protocolWriter: LanProtocolHandler? = null
    @JvmField
    var aliveReceived: Boolean = false
    /**
     * readScreenDimensions sets this flag only after reading sizes that pass its range check.
     * While it is true, state 5 and type 18 go to the single-monitor list (state 8) instead of the
     * multi-monitor one (state 6). prepareReadStep clears it.
     */
    var resolutionKnown: Boolean = false
    /**
     * Types 18 and 17 and sendResolution set this flag. handleMultiMonitorResolution uses it to
     * choose between keeping the zoom and posting HostMessage(310), or doing the first-time
     * session setup. Only that method's in-range branch clears it.
     */
    var monitorSwitchPending: Boolean = false
    // Lifts StrictMode on the UI thread when the host screen shows (ShowHostScreenRunnable); off by default.
    var permitAllThreadPolicy: Boolean = false
    // Wall-clock ms when the session last became ready; SessionInfoActivity's timer counts from it.
    var lastActivityTime: Long = 0
    // True while the session runs over the direct LAN socket (see send), not the proxy WebSocket.
    val isLanConnection: Boolean get() = connectionOpen
    /**
     * init fills this field. handleClipboardPaste dereferences it with !!, so host clipboard text
     * arriving before init throws.
     */
    var clipboardManager: ClipboardManager? = null
    /**
     * This 4-byte scratch array is reused for every chat header. It receives bytes 4 to 7 of the
     * header frame before bytesToInt reads it.
     */
    val chatLengthBuffer: ByteArray = ByteArray(4)

    /**
     * This interface has no members. onFailure only ever uses it through a cast to
     * SessionEventListener.
     */
    interface CancelCallback {
    }

    /**
     * The callback and type are stored before the socket is stopped because onFailure reads both.
     * With type -1 it calls onSocketCancelled, with 101 it never reconnects, and with 100 it
     * reconnects if cancelled is false.
     */
    fun cancelForcefully(type: Int, callback: CancelCallback?) {

        cancelCallback = callback
        reconnectReason = type

        // resetSession runs first, so the keep-alive and both timeouts stop before the socket goes
        // away.
        resetSession()

        DeviceUtils.logIfEnabled("Session socket cancelled forcefully : type : $type", true, logTag)
        socket?.cancel()
        // Exceptions from the dispatcher are only printed, so cancelForcefully does not throw out
        // of this step.
        try {
            connection?.dispatcher?.cancelAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This leaves cancelled, reconnectReason and rfbState as they are. onOpen and the relay's
     * success message set rfbState back to 1 for the next connection.
     */
    fun resetSession() {
        aliveReceived = false
        // Clearing isActive also stops keepAliveTask from posting itself again, in case a run is
        // already queued.
        isActive = false

        idleCount = 0
        socketOpened = false

        clearFrameTimeout()
        keepAliveHandler.removeCallbacks(keepAliveTask)
        clearTimeoutCallbacks()
    }

    /**
     * Sends three separate frames: type byte 112, a 4-byte length with its byte order reversed
     * after intToBytes, then the text bytes. The length counts UTF-8 bytes, not characters; "hé"
     * sends 3. Empty text sends nothing. The read state of the host's stream is left as it is.
     */
    fun sendClipboardText(text: String) {

        if (text.isNotEmpty()) {
            DebugLog.log("V2H Copy Paste : sending message type 112")
            // The flag goes false here and handleClipboardPaste sets it true. It tells the
            // activity whether the latest clipboard content came from the host.
            activity.isClipboardFromHost = false

            var byteBuffer = ByteBuffer.allocate(1)
            byteBuffer.put(112.toByte())
            val type = byteBuffer.array()

            val textBytes = text.toByteArray()
            DebugLog.log("V2H Copy Paste : sending msgLength " + textBytes.size)
            byteBuffer = ByteBuffer.allocate(4)
            byteBuffer.put(DeviceUtils.intToBytes(textBytes.size))
            DeviceUtils.reverseBytes(byteBuffer.array())
            val length = byteBuffer.array()

            DebugLog.log("V2H Copy Paste : sending data")
            byteBuffer = ByteBuffer.allocate(textBytes.size)
            byteBuffer.put(textBytes)
            send(type, length, byteBuffer.array())

            DebugLog.log("V2H Copy Paste : sent")
        }
    }

    /**
     * This returns the inherited cancelled flag. Host close messages 70 and 71 set it true, and
     * init and connect set it false.
     */
    fun isClosedByUser(): Boolean {
        return cancelled
    }

    /**
     * This runs after the host allows the session. For minor version 36 the path is state 10, then
     * readScreenDimensions and 4, then 5 and handleDesktopName. Because resolutionKnown is now
     * true, it continues to 8, then 9 and handleSingleMonitorResolution, then 11. For version 37
     * the path is 4, then 5 with resolutionKnown false, then 6, then 7 and
     * handleMultiMonitorResolution, then 11.
     */
    fun prepareReadStep(version: Int) {
        resolutionKnown = false
        monitorSwitchPending = false
        if (version >= 37) {
            DeviceUtils.logIfEnabled("Read desktop name length", true, logTag)
            rfbState = 4
        } else {
            DeviceUtils.logIfEnabled("Read screen dimensions", true, logTag)
            rfbState = 10
        }
    }

    /**
     * Only the first byte is read, masked to 0..255, so a byte 0x8C gives 140 and not -116. Each
     * case only sets where the following frames go. Unknown types are logged and leave the state
     * at 11.
     */
    fun handleControlMessage(data: ByteArray) {
        val messageType = data[0].toInt() and 0xFF
        when (messageType) {
            // Chat goes to state 14. There the header frame must hold at least 8 bytes, and a text
            // frame follows only for a positive length.
            11 -> {
                rfbState = 14
                pendingType = 6
            }
            // Host clipboard goes to state 16: a length frame that is only logged, then the text
            // frame.
            111 -> {
                rfbState = 16
                pendingType = 4
            }
            // Hosts below version 37 answer a switch with a dimensions frame (state 20). Newer
            // hosts send a resolution list: single-monitor form (state 8) when dimensions are
            // already known, multi-monitor form (state 6) otherwise.
            18 -> {
                monitorSwitchPending = true
                val version = protocolWriter!!.minorVersion
                DeviceUtils.logIfEnabled("Switch monitor 18. ServerMinor : \$serverMinor", true, logTag)
                when {
                    version < 37 -> rfbState = 20
                    resolutionKnown -> rfbState = 8
                    else -> rfbState = 6
                }

                activity.onMonitorSwitch()

            }
            // This always reads a dimensions frame in state 20, whatever the version.
            17 -> {
                monitorSwitchPending = true
                DeviceUtils.logIfEnabled("Switch monitor 17", true, logTag)
                rfbState = 20
                activity.onMonitorSwitch()

            }

            // Type 63 is accepted and ignored, and reading stays in state 11.
            63 -> {
            }

            // The frame request goes out first. State 12 then skips the next frame and decodes the
            // one after it as video.
            64 -> {
                protocolWriter!!.sendFrameRequest()
                rfbState = 12
                pendingType = 1
                aliveReceived = true
            }

            // Setting cancelled before the socket closes makes onFailure skip the reconnect
            // branch.
            71, 70 -> {
                EventBus.getDefault().post(ListItem(302))
                cancelled = true

                resetSession()

                activity.runOnUiThread(ShowClosedMessageTask(activity))
                DeviceUtils.logIfEnabled("Session closed from Host/Other Viewer : $messageType", true, logTag)

                activity.closeSession(true)
            }
            // The following frame is read in state 15, which zeroes idleCount.
            60 -> {

                aliveReceived = true
                DebugLog.log("SESSION_ALIVE packet received : ")
                pendingType = 8
                rfbState = 15

            }
            // The cursor message spans two frames in state 17: info, then image.
            59 -> {
                rfbState = 17
                cursorReadStep = 1
                DeviceUtils.logIfEnabled("ERROR : Received invalid msg type : $messageType", true, logTag)
            }
            else -> DeviceUtils.logIfEnabled("ERROR : Received invalid msg type : $messageType", true, logTag)
        }
    }

    /**
     * The instance is shared, so each flag a previous session could have left is reset here. The
     * username must be non-null and at least 4 characters long, or the substring call throws.
     */
    fun init(activity: SessionActivity, hostDetail: HostDetail) {
        this.activity = activity
        hostDetails = hostDetail
        reconnectReason = 100
        cancelCallback = null
        cancelled = false
        // a failed LAN attempt of this session falls back to the proxy, whatever the last session left
        reconnectPending = false
        authResult = -1
        isActive = false
        idleCount = 0
        clipboardManager =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        protocolWriter = LanProtocolHandler(this, hostDetails.getUsername()!!.substring(0, 4), hostDetail)

        // The host OS type is stored first because later methods read it back from AppPrefs. A
        // stored "2" gives scale 18, and any other value gives 30.
        AppPrefs.putString("hostOsType", hostDetail.hostOs)
        val osType = AppPrefs.getString("hostOsType", "")
        scale = if (osType == "2") 18 else 30
    }

    /**
     * Opens the proxy relay WebSocket of the viewer to the best proxy the host named; the relay pairs it
     * with the host's socket by the host ID and answers {"result":"success"} (onMessage).
     */
    fun connect(proxy: String, machineId: String?) {
        // Clearing these before opening lets a failure of the new socket reconnect even if the
        // last socket was cancelled by the user.
        cancelled = false
        reconnectReason = 100
        // The first connect builds the client through ClientUtils and stores it, and later
        // connects reuse it.
        val client = connection ?: ClientUtils.buildClient(OkHttpClient.Builder()).also { connection = it }
        // Each query value is URL-encoded separately, so characters in the IDs or token cannot
        // break the query.
        val url = "wss://$proxy/proxy/connect?username=" + DeviceUtils.urlEncode(hostDetails.connectionID) +
            "&machine_id=" + DeviceUtils.urlEncode(machineId) + "&token=" + DeviceUtils.urlEncode(hostDetails.token) +
            "&topic=" + DeviceUtils.urlEncode(hostDetails.proxyTopic) + "&action=start_viewer_machine"
        // Assigning the new socket makes the text onMessage ignore any older socket that still
        // delivers messages.
        socket = client.newWebSocket(Request.Builder().url(url).build(), this)
    }

    /**
     * Bytes go through the inherited sendBytes while connectionOpen is true, otherwise over the
     * WebSocket. A null socket drops the data silently. The frames of one message go out together,
     * so the socket thread's frame request never lands between them.
     */
    @Synchronized
    fun send(vararg frames: ByteArray) {
        for (data in frames) if (connectionOpen) {
            sendBytes(data)
        } else {
            socket?.send(data.toByteString())
        }
    }

    /**
     * The body is 8 bytes: 11, three zero bytes, then intToBytes(status). It goes out after a
     * separate type frame holding 11, and handleChatStatus echoes -2 this way. Any exception is
     * printed and not thrown.
     */
    fun sendChatStatus(status: Int) {
        try {
            val buffer = ByteBuffer.allocate(8)
            buffer.put(11.toByte())
            buffer.put(0.toByte())
            buffer.put(0.toByte())
            buffer.put(0.toByte())
            buffer.put(DeviceUtils.intToBytes(status))
            send(byteArrayOf(11), buffer.array())
            Log.e(logTag, "Chat sendChatScreenStatus : " + buffer.array().contentToString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Type 124 is followed by one byte. isChecked is cut to its low byte, and the only call shown
     * passes 0 or 1.
     */
    fun sendLockOnSession(isChecked: Int) {
        DebugLog.log("Lock on session end : $isChecked")
        val lockOnSession = byteArrayOf(124.toByte())
        val lockOnValue = byteArrayOf(isChecked.toByte())
        send(lockOnSession, lockOnValue)
    }

    /**
     * Asks the host for another resolution (an entry of its monitor list): type 18, the one the host
     * answers a switch with, a 4-byte length and the text. The answer ends in HostMessage(310).
     */
    fun sendResolution(resolution: String) {
        DebugLog.log("Resolution selected : $resolution")
        monitorSwitchPending = true
        // Unlike sendClipboardText, these length bytes are not reversed. The length counts
        // characters, which equals the byte count only for ASCII text.
        send(byteArrayOf(18), DeviceUtils.intToBytes(resolution.length), resolution.toByteArray())
    }

    /**
     * Type 30 is followed by one quality byte. handleMultiMonitorResolution sends 48 or 54 here
     * from the saved setting.
     */
    fun sendQuality(quality: Byte) {
        DeviceUtils.logIfEnabled(" Quality selected : $quality", true, logTag)
        val messageType = byteArrayOf(30)
        val qualityValue = byteArrayOf(quality)
        send(messageType, qualityValue)
    }

    /**
     * This sends two frames: one holding 127, then one holding 127 and the flag byte.
     */
    fun sendCursorVisibility(hideCursor: Int) {
        val byteOrderMajorSessionCursor = byteArrayOf(127)
        val byteOrderMinorSessionCursor = byteArrayOf(127, hideCursor.toByte())
        send(byteOrderMajorSessionCursor, byteOrderMinorSessionCursor)
    }

    /**
     * Nothing is sent unless the host key auth result is 5 or hostClose is true. Inside that
     * condition, the broker message goes only while the broker socket is connected, but byte 123
     * goes to the host either way.
     */
    fun sendCloseHost(hostClose: Boolean) {
        if (protocolWriter!!.hostKeyAuthResult == 5 || hostClose) {
            val computerName = hostDetails.hostName
            val hostId = hostDetails.getMachineId()
            val hostName = hostDetails.getUsername()
            if (ScreenShareBrokerSocket.isConnected) {
                val jsonObject = JSONObject()
                val messageDetails = JSONObject()

                try {
                    // computerName carries the device manufacturer, and hostdesc carries the
                    // host's name.
                    messageDetails.put("computerName", Build.MANUFACTURER)
                    messageDetails.put("hostdesc", computerName)
                    messageDetails.put("type", "EndInsession")
                    jsonObject.put("to_machine_id", hostId)
                    jsonObject.put("message_type", "MESSAGE_TO")
                    jsonObject.put("to_username", hostName)
                    jsonObject.put("message_details", messageDetails)

                    val messageToSend: String = jsonObject.toString()
                    ScreenShareBrokerSocket.socket?.send(messageToSend)

                } catch (e: JSONException) {
                    // A JSON error is only printed. Execution continues, so the close byte below
                    // is still sent.
                    e.printStackTrace()
                }
            }


            send(byteArrayOf(123))
            DeviceUtils.logIfEnabled("Close Host Message sent", true, logTag)
        }
    }

    fun clearTimeoutCallbacks() {
        // Passing null removes every callback and message on this handler, not only
        // FirstFrameRunnable.
        firstFrameHandler.removeCallbacksAndMessages(null)
    }

    fun clearFrameTimeout() {
        frameTimeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Each call sends a press and then a release of the same keysym.
     */
    fun sendKey(keySym: Int) {
        protocolWriter!!.sendKeyEvent(keySym, true)
        protocolWriter!!.sendKeyEvent(keySym, false)
    }

    /**
     * This sends two frames: type 5, then 5, the button mask, x and y as high and low bytes. x =
     * 1000 gives 0x03, 0xE8, and coordinates above 65535 lose their upper bits. Send errors are
     * only logged.
     */
    fun sendPointerEvent(x: Int, y: Int, buttons: Int) {
        val handler = protocolWriter!!
        try {
            handler.connection.send(
                byteArrayOf(5), byteArrayOf(
                    5,
                    buttons.toByte(),
                    (x shr 8 and 0xff).toByte(),
                    (x and 0xff).toByte(),
                    (y shr 8 and 0xff).toByte(),
                    (y and 0xff).toByte()
                )
            )
        } catch (e: Exception) {
            DebugLog.log(" Writing pointer event exception : " + e.localizedMessage)
        }
    }

    /**
     * A normal close only clears the flags. Reconnection is decided in onFailure alone.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.e(logTag, "onClosed: ")
        isActive = false
        aliveReceived = false
        socketOpened = false
    }

    /**
     * Nothing happens, not even a reset, when the activity is paused and the session was not
     * cancelled. Otherwise the session is reset and reconnectReason picks the outcome.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (cancelled || !activity.isPaused) {
            DeviceUtils.logIfEnabled("Session Socket onFailure -> : Failure Message : " + t.message + " and Type : " + reconnectReason, true, logTag)
            resetSession()

            // -1 is turned back into the default 100 before the activity is told the socket was
            // cancelled.
            if (reconnectReason == -1) {
                reconnectReason = 100
                if (cancelCallback != null) {
                    val listener = cancelCallback as SessionEventListener
                    listener.activity.onSocketCancelled()
                }
            } else if (reconnectReason != 101 && !cancelled) {
                DeviceUtils.logIfEnabled("Session Socket -> Should start reconnection", true, logTag)
                activity.isReconnecting = true
                protocolWriter!!.hostKeyAuthResult = 0
                activity.reconnect()
            } else {
                reconnectReason = 100
                DeviceUtils.logIfEnabled("Session Socket -> Closed by user, should NOT reconnect.", true, logTag)
            }

        }
    }

    /**
     * The relay sends JSON text: result "success" once paired, or a desc string on trouble. Texts
     * that match no case are ignored.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        if (socket == webSocket) {
            DeviceUtils.logIfEnabled("TCP -> Socket OnMessage : $text", true, logTag)

            val tcpConnectResponse = Gson().fromJson(
                text,
                ProxySocketData::class.java
            )

            if (tcpConnectResponse != null) {
                val initialMessage = tcpConnectResponse.getResult()
                val errorMessage = tcpConnectResponse.getDesc()

                when {
                    // After success the session counts as active, the 30 s first-frame watchdog
                    // starts, and reading restarts at the version state. The bytes of "4" are sent
                    // to the host.
                    initialMessage != null && initialMessage.equals("success", ignoreCase = true) -> {
                        isActive = true
                        firstFrameHandler.postDelayed(FirstFrameRunnable(this), 30000) //30 sec
                        rfbState = 1
                        send("4".toByteArray())
                        DeviceUtils.logIfEnabled("TCP -> Initial Data sent", true, logTag)
                    }

                    // A host disconnect before the first frame does nothing here, which leaves the
                    // first-frame watchdog to act. After the first frame it cancels with reason
                    // 100, so onFailure reconnects.
                    errorMessage != null && errorMessage.equals("Host disconnected..", ignoreCase = true) -> {
                        if (activity.isFirstFrameReceived) {
                            cancelForcefully(100, null)
                        }
                    }

                    // Reason 101 stops reconnection, and the error dialog is shown instead.
                    errorMessage != null && errorMessage.equals("There is some problem. Try later.", ignoreCase = true) -> {
                        cancelForcefully(101, null)
                        activity.showSessionErrorDialog(null)
                    }
                }
            }
        }
    }

    /**
     * Each binary frame moves rfbState by exactly one step. Many states set the next state before
     * calling their handler. An exception caught below therefore leaves the machine already moved
     * on, and a handler that sets rfbState itself overrides the value set here.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        try {
            val data = bytes.toByteArray()

            // This helper takes two frames: pendingType 9 becomes 10, then 10 returns to state 11.
            // Any other pendingType makes it do nothing.
            fun onReadPlainTextMessage() {
                if (pendingType == 9) {
                    pendingType = 10
                } else if (pendingType == 10) {
                    pendingType = 3
                    rfbState = 11
                    String(data)
                }
            }

            // Each state expects the next part of the host's message stream
            when (rfbState) {
                1 -> {
                    DeviceUtils.logIfEnabled("TCP -> Version message " + data.contentToString(), true, logTag)
                    rfbState = 2
                    protocolWriter!!.handleServerVersion(data)
                }
                2 -> {
                    DeviceUtils.logIfEnabled("TCP -> Write Auth schema " + data.contentToString(), true, logTag)
                    rfbState = 3
                    protocolWriter!!.writeAuthScheme(data)
                }
                // After the host key auth result, state 13 drops the next frame unread and returns
                // to state 11.
                3 -> {
                    rfbState = 13
                    protocolWriter!!.handleHostKeyAuthResult(data)
                }
                // The frame read in state 4 is not parsed. State 5 hands the next frame to
                // handleDesktopName. States 6 and 8 likewise skip one frame before their list.
                4 -> rfbState = 5
                5 -> {
                    DebugLog.log("IsReadScreenResolution3 ? \$mIsReadScreenResolution3")
                    // A true resolutionKnown means the dimensions were read in state 10, so the
                    // single-monitor list parser can compare against them.
                    if (resolutionKnown) {
                        rfbState = 8
                    } else {
                        rfbState = 6
                    }
                    protocolWriter!!.handleDesktopName(data)
                }
                6 -> rfbState = 7
                7 -> {
                    DebugLog.log("TCP -> readResolutionForMultipleMonitor")
                    rfbState = 11
                    handleMultiMonitorResolution(data)
                }
                8 -> rfbState = 9
                9 -> {
                    rfbState = 11
                    handleSingleMonitorResolution(data)
                }
                // On older hosts the dimensions come before the desktop name, so reading goes back
                // to state 4 afterwards.
                10 -> {
                    rfbState = 4
                    readScreenDimensions(data)
                }
                11 -> handleControlMessage(data)
                // The first frame after control type 64 is skipped. The second is decoded as
                // video, and reading returns to state 11.
                12 -> {
                    if (pendingType == 1) {
                        pendingType = 2
                    } else if (pendingType == 2) {
                        pendingType = 3
                        rfbState = 11
                        handleFrameUpdate(data)
                    }
                }
                13 -> {
                    pendingType = 3
                    rfbState = 11
                }
                // A header whose length is 5 sets pendingType 7, and the next frame is handed to
                // handleChatText. A length of -4 goes straight to handleChatStatus, which opens
                // the chat, and reading returns to state 11.
                14 -> {
                    if (pendingType == 6) {
                        System.arraycopy(data, 4, chatLengthBuffer, 0, 4)

                        val chatTextLength = protocolWriter!!.bytesToInt(chatLengthBuffer)
                        DebugLog.log("Chat Length From Host $chatTextLength")
                        // A length of 0 or less is a status code with no text frame following,
                        // passed to handleChatStatus.
                        if (chatTextLength > 0) {
                            pendingType = 7
                        } else {
                            handleChatStatus(chatTextLength)
                            pendingType = 3
                            rfbState = 11
                        }
                    } else if (pendingType == 7) {
                        handleChatText(data)
                        pendingType = 3
                        rfbState = 11
                    }
                }
                // Until a frame arrives with pendingType 8, reading stays in state 15 and each
                // frame is only logged.
                15 -> {
                    if (pendingType == 8) {
                        DebugLog.log("SESSION_ALIVE received")
                        idleCount = 0
                        pendingType = 3
                        rfbState = 11
                    } else {
                        DebugLog.log("SESSION_ALIVE else part")
                    }
                }
                // The length frame is only logged. The text length is taken from the size of the
                // text frame itself.
                16 -> {
                    if (pendingType == 4) {
                        pendingType = 5
                        DeviceUtils.logIfEnabled("H2V Copy Paste : Length " + DeviceUtils.bytesToInt(data), true, logTag)
                    } else if (pendingType == 5) {
                        handleClipboardPaste(data)
                        DebugLog.log("H2V Copy Paste : ")
                        pendingType = 3
                        rfbState = 11
                    }
                }
                // The info frame reaches handleCursorInfo only when it holds more than 10 bytes,
                // since that reads indices 2 to 9. Any exception returns reading to state 11 so
                // the stream is not stuck here.
                17 -> {
                    try {
                        if (cursorReadStep == 1) {
                            cursorReadStep = 2
                            if (data.size > 10) {
                                handleCursorInfo(data)
                            }
                        } else {
                            handleRemoteCursor(data)
                            pendingType = 3
                            rfbState = 11
                        }
                    } catch (e: Exception) {
                        pendingType = 3
                        rfbState = 11
                        DeviceUtils.logIfEnabled(
                            "Remote cursor exception : \$e",
                            true,
                            logTag
                        )
                        e.printStackTrace()
                    }
                    // This runs after every state-17 frame, but changes things only when
                    // pendingType is 9 or 10.
                    onReadPlainTextMessage()
                }
                // Reading stays in state 18 unless the host allows, in which case prepareReadStep
                // moves it to 4 or 10.
                18 -> parseAuthChallenge(data)
                19 -> onReadPlainTextMessage()
                // Dimensions after a monitor switch go straight back to state 11; no resolution
                // list follows.
                20 -> {
                    readScreenDimensions(data)
                    pendingType = 3
                    rfbState = 11
                }
                // Once here, every further frame is only logged.
                21 -> DeviceUtils.logIfEnabled("Server protocol error", true, logTag)
                else -> {}
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(logTag, "Exception: $e")
        }
    }

    /**
     * Opening only arms the version state. Nothing is sent until the relay answers "success" in
     * the text onMessage.
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {

        DeviceUtils.logIfEnabled("TCP -> Session Socket : OPENED", true, logTag)
        socketOpened = true
        rfbState = 1
    }

    /**
     * The whole frame goes to bytesToInt. 0 moves on to the screen reads, and 1 shows the
     * rejection dialog while reading stays in state 18. Any other value does nothing but is still
     * returned.
     */
    override fun parseAuthChallenge(data: ByteArray): Int {
        val allowDeny = DeviceUtils.bytesToInt(data)
        DeviceUtils.logIfEnabled("Allow/Deny auth result ? $allowDeny", true, logTag)
        if (allowDeny == 0) {
            DebugLog.log("Allow Clicked")
            prepareReadStep(protocolWriter!!.minorVersion)

        } else if (allowDeny == 1) {
            DebugLog.log("Deny Clicked")
            activity.showSessionErrorDialog(activity.getString(R.string.dialog_allow_deny_rejected))

        }

        return allowDeny
    }

    /**
     * -4 opens the chat. -2 echoes -2 back to the host and posts ListItem(300). -5 and -6 are
     * posted with their status. 0 and any other value are ignored.
     */
    override fun handleChatStatus(status: Int) {
        if (status == -4) {
            DebugLog.log("Chat open from Host machine")
            activity.openChat()
        } else if (status == -2) {
            DebugLog.log("Chat close from host machine ")
            sendChatStatus(-2)
            EventBus.getDefault().post(ListItem(300))
        } else if (status == -5 || status == -6) {
            EventBus.getDefault().post(ListItem(306, status))
        }
    }

    /**
     * Invalid UTF-8 does not throw here; String replaces bad sequences.
     */
    override fun handleChatText(data: ByteArray) {
        try {
            val text = String(data, StandardCharsets.UTF_8)
            EventBus.getDefault().post(ListItem(301, text))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The cap is checked on the byte count but applied to characters. 150000 ASCII bytes keep
     * 100000 characters, while 100000 bytes of two-byte characters pass through whole as 50000.
     */
    override fun handleClipboardPaste(data: ByteArray) {
        val string: String
        if (data.size > 100000) {
            string = String(data).take(100000)
        } else {
            string = String(data)
        }
        DebugLog.log("H2V Copy Paste : pasted data length " + data.size)
        activity.isClipboardFromHost = true
        val clip = ClipData.newPlainText("text", string)
        clipboardManager!!.setPrimaryClip(clip)
        DebugLog.log("H2V Copy Paste : pasted data to clipboard ")
    }

    /**
     * The frame timeout is re-posted for every frame, so it fires only after 15 s with no frame
     * update. A status code of 0 skips the rendering step.
     */
    override fun handleFrameUpdate(data: ByteArray) {
        idleCount = 0
        clearFrameTimeout()
        frameTimeoutHandler.postDelayed(FrameTimeoutRunnable(this), 15000)
        val frameBb = frameReader.dataBuffer(data.size.toLong())
        frameBb.put(data)
        val statusCode =
            frameReader.imageDecode(frameBb, data.size, frameBufferSize, yBuffer, uBuffer, vBuffer)
        if (statusCode != 0) {
            val canvasView = activity.binding.canvasView
            val renderer = canvasView.renderer
            val rendererView = renderer.canvasView
            val rotationAngle = rendererView.rotationAngle
            // The renderer gets the decoded size back. At rotation 90, remoteWidth 1080 and
            // remoteHeight 1920 give a renderer frame of 1920 by 1080.
            val isUpright = rotationAngle == 0 || rotationAngle == 180
            renderer.frameWidth = if (isUpright) rendererView.remoteWidth else rendererView.remoteHeight
            renderer.frameHeight = if (isUpright) rendererView.remoteHeight else rendererView.remoteWidth
            renderer.yPlane = ByteBuffer.wrap(yBuffer!!)
            renderer.uPlane = ByteBuffer.wrap(uBuffer!!)
            renderer.vPlane = ByteBuffer.wrap(vBuffer!!)
            canvasView.requestRender()
        }
        // The first-frame work runs once per session, guarded by isFirstFrameReceived. It clears
        // the 30 s watchdog and starts DelayedSessionStart on the UI thread.
        if (isActive) {
            if (!activity.isFirstFrameReceived) {
                activity.isFirstFrameReceived = true
                activity.isSessionStarted = true
                activity.hideProgress()
                activity.socketHandler!!.clearTimeoutCallbacks()
                activity.runOnUiThread(DelayedSessionStart(activity))
            }
        }
    }

    /**
     * Reads a comma-separated monitor list where each entry ends in its monitor number.
     * monitorCount ends up as the highest monitor number seen (1 or 2). Both raw and split lists
     * keep a trailing comma.
     */
    override fun handleSingleMonitorResolution(data: ByteArray) {
        DebugLog.log("TCP -> readMultiScreenResolution ")
        val handler = protocolWriter!!
        val resolutionData = String(data)
        DeviceUtils.logIfEnabled("Multiple Screen resolution data $resolutionData", true, LanProtocolHandler.TAG)
        val firstMonitor = StringBuilder()
        val secondMonitor = StringBuilder()
        val afterSplitFirstMonitor = StringBuilder()
        val afterSplitMonitor = StringBuilder()
        var isFirstMonitorCurrent = false
        // Pattern.split drops trailing empty strings, so a list that ends with a comma yields no
        // empty last entry.
        for (monitor in Pattern.compile(Pattern.quote(",")).split(resolutionData)) {
            // the last character is the monitor number
            val monitorNumber = monitor.substring(monitor.length - 1)
            if (monitorNumber.isNotEmpty()) {
                if (monitorNumber.equals("1", ignoreCase = true)) {
                    // The first monitor counts as current when its entry starts with the "W*H"
                    // stored from readScreenDimensions. A second-monitor entry containing
                    // secondScreenResolution clears that.
                    if (monitor.startsWith(handler.firstScreenResolution!!)) {
                        isFirstMonitorCurrent = true
                    }
                    handler.monitorCount = 1
                    firstMonitor.append(monitor)
                    firstMonitor.append(",")
                    // The afterSplit lists hold substringUpToNth's result for each entry, each
                    // followed by a comma.
                    afterSplitFirstMonitor.append(handler.substringUpToNth(monitor, "*", 2))
                    afterSplitFirstMonitor.append(",")
                } else if (monitorNumber.equals("2", ignoreCase = true)) {
                    if (monitor.contains(handler.secondScreenResolution!!)) {
                        isFirstMonitorCurrent = false
                    }
                    handler.monitorCount = 2
                    secondMonitor.append(monitor)
                    secondMonitor.append(",")
                    afterSplitMonitor.append(handler.substringUpToNth(monitor, "*", 2))
                    afterSplitMonitor.append(",")
                }
            }
        }
        DeviceUtils.logIfEnabled("mNumberOfMonitors " + handler.monitorCount, true, LanProtocolHandler.TAG)
        DeviceUtils.logIfEnabled("FIRST_MONITOR $firstMonitor", true, LanProtocolHandler.TAG)
        AppPrefs.putString("firstMonitor", firstMonitor.toString())
        AppPrefs.putString("afterSplitFirstMonitor", afterSplitFirstMonitor.toString())
        AppPrefs.putString("secondMonitor", secondMonitor.toString())
        AppPrefs.putString("afterSplitMonitor", afterSplitMonitor.toString())
        // If the first monitor is current, only its resolution is stored. Otherwise, if any
        // second-monitor entry was seen, the second resolution and isSwitchMonitor are stored.
        // With neither, nothing is stored.
        if (isFirstMonitorCurrent) {
            AppPrefs.putString("firstMonitorResolution", handler.firstScreenResolution)
        } else if (secondMonitor.toString().isNotEmpty()) {
            AppPrefs.putString("secondMonitorResolution", handler.secondScreenResolution)
            AppPrefs.putBoolean("isSwitchMonitor", true)
        }
    }

    /**
     * Splits on "||". Block 0 is the monitor count (monitorCount), block 1 the current monitor
     * (currentMonitor), block 2 "W*H", block 3 a comma list of monitors or "NA". For host OS type
     * "3" the last block is a rotation code.
     */
    override fun handleMultiMonitorResolution(data: ByteArray) {
        val handler = protocolWriter!!
        var width = 0
        var height = 0
        var rotation = 0
        // width, height and rotation, as far as they were read when reading failed
        val resolution: IntArray = try {
            if (data.isNotEmpty()) {
                val resolutionData = String(data)
                DeviceUtils.logIfEnabled("resolutionData : $resolutionData", true, LanProtocolHandler.TAG)
                if (resolutionData.isNotEmpty()) {
                    val resolutionBlocks = Pattern.compile(Pattern.quote("||")).split(resolutionData)
                    DeviceUtils.logIfEnabled("Resolution data after split : ${resolutionBlocks.contentToString()}", true, LanProtocolHandler.TAG)
                    if (resolutionBlocks.isNotEmpty()) {
                        if (!resolutionBlocks[0].equals("", ignoreCase = true)) {
                            // A block that is not a number, or fewer than 4 blocks, throws into
                            // the catch below. The catch returns whatever width, height and
                            // rotation had been read by then, zeros at first.
                            handler.monitorCount = resolutionBlocks[0].trim { it <= ' ' }.toInt()
                            DeviceUtils.logIfEnabled("Number of Monitors : " + handler.monitorCount, true, LanProtocolHandler.TAG)
                        }
                        if (resolutionBlocks[1].isNotEmpty()) {
                            handler.currentMonitor = resolutionBlocks[1].trim { it <= ' ' }.toInt()
                            DeviceUtils.logIfEnabled("Current Monitor : " + handler.currentMonitor, true, LanProtocolHandler.TAG)
                        }
                        if (resolutionBlocks[2].isNotEmpty()) {
                            val currentDimension = resolutionBlocks[2].trim { it <= ' ' }
                            DeviceUtils.logIfEnabled("Current Dimension : $currentDimension", true, LanProtocolHandler.TAG)
                            if (currentDimension != "") {
                                val currentDimensionList =
                                    Pattern.compile(Pattern.quote("*")).split(currentDimension)
                                if (currentDimensionList.isNotEmpty()) {
                                    width = currentDimensionList[0].trim { it <= ' ' }.toInt()
                                    height = currentDimensionList[1].trim { it <= ' ' }.toInt()
                                    val multiMonitorResolution = "$width*$height"
                                    DeviceUtils.logIfEnabled("Frame Width : $width Frame Height : $height  Screen dimension : $multiMonitorResolution", true, LanProtocolHandler.TAG)
                                    AppPrefs.putString("firstMonitorResolution", multiMonitorResolution)
                                    // 270 is the starting value. For host OS type "3" the last
                                    // block maps like this: 1 gives 0, 2 keeps 270, 3 gives 180, 4
                                    // gives 90 and 5 gives -1. A non-numeric last block gives 0,
                                    // and other OS types give 0.
                                    rotation = 270
                                    try {
                                        val osType = AppPrefs.getString("hostOsType", "")
                                        if (osType == "3") {
                                            val monitor =
                                                resolutionBlocks[resolutionBlocks.size - 1].toInt()
                                            if (monitor == 5) {
                                                rotation = -1
                                            } else {
                                                val ang = (monitor - 1) * 90
                                                if (ang != 90) {
                                                    rotation = if (ang == 270) 90 else ang
                                                }
                                            }
                                        } else {
                                            rotation = 0
                                        }
                                    } catch (e: Exception) {
                                        rotation = 0
                                    }
                                }
                            }
                        }

                        // An empty block or "NA" stores "No Resolution" in both monitor-list
                        // preferences.
                        if (resolutionBlocks[3].isNotEmpty() && !resolutionBlocks[3].equals("NA", ignoreCase = true)) {
                            val firstMonitor = StringBuilder()
                            val afterSplitFirstMonitor = StringBuilder()
                            val monitors = resolutionBlocks[3].trim { it <= ' ' }
                            for (monitor in Pattern.compile(Pattern.quote(",")).split(monitors)) {
                                if (!monitor.substring(monitor.length - 1).equals("", ignoreCase = true)) {
                                    firstMonitor.append(monitor)
                                    firstMonitor.append(",")
                                    afterSplitFirstMonitor.append(handler.substringUpToNth(monitor, "*", 2))
                                    afterSplitFirstMonitor.append(",")
                                }
                            }
                            if (firstMonitor.toString().isNotEmpty()) {
                                AppPrefs.putString("firstMonitor", firstMonitor.toString())
                            }
                            if (afterSplitFirstMonitor.toString().isNotEmpty()) {
                                AppPrefs.putString("afterSplitFirstMonitor", afterSplitFirstMonitor.toString())
                            }
                        } else {
                            AppPrefs.putString("firstMonitor", "No Resolution")
                            AppPrefs.putString("afterSplitFirstMonitor", "No Resolution")
                        }
                    }
                }
            }
            intArrayOf(width, height, rotation)
        } catch (e: Exception) {
            DeviceUtils.logIfEnabled(
                "ERROR -> Resolution reading exception : $e",
                true,
                LanProtocolHandler.TAG
            )
            intArrayOf(width, height, rotation)
        }

        frameWidth = resolution[0]
        frameHeight = resolution[1]
        rotation = resolution[2]
        DeviceUtils.logIfEnabled("init Frame : \$mFrameBufferWidth x \$mFrameBufferHeight", true, logTag)

        // The monitor count and current monitor reach the activity even when the size below fails
        // its range check.
        val monitorCount = protocolWriter!!.monitorCount
        activity.currentMonitor = protocolWriter!!.currentMonitor
        activity.monitorCount = monitorCount

        Log.e(SessionActivity.TAG, "updateUIForSwitchMonitor: $monitorCount")
        activity.runOnUiThread(UpdateButtonsVisibilityTask(activity, monitorCount))


        // Rounding up happens before the range check, so a width of 9999 becomes 10000 and fails.
        if (frameWidth % 2 != 0) {
            frameWidth++
        }
        if (frameHeight % 2 != 0) {
            frameHeight++
        }

        // A size outside 1..9999 cancels with reason 101, so there is no reconnect, and the error
        // dialog is shown.
        if (frameWidth > 0 && frameWidth < 10000 && frameHeight > 0 && frameHeight < 10000) {
            Log.e(logTag, "readResolutionForMultipleMonitor: $frameWidth * $frameHeight - $rotation")
            val osType = AppPrefs.getString("hostOsType", "")

            // The decoder and plane buffers are rebuilt, and rotation reset to 0, in every case
            // except a monitor switch on host OS type "3" with a rotation other than -1. Only that
            // case keeps the old decoder and applies the rotation read from the host.
            if (osType != "3" || rotation == -1 || !monitorSwitchPending) {
                frameBufferSize = frameWidth * frameHeight
                yBuffer = ByteArray(frameBufferSize)
                uBuffer = ByteArray(frameBufferSize / 4)
                vBuffer = ByteArray(frameBufferSize / 4)

                val osArch = System.getProperty("os.arch")
                val isX86 = osArch != null && (osArch.equals("x86", ignoreCase = true)
                        || osArch.equals("i686", ignoreCase = true))

                // The old codec is cleaned before the new one is initialised with the new size and
                // the x86 flag from os.arch.
                frameReader.cleanCodec()
                frameReader.decoderInitialization(frameWidth, frameHeight, isX86)

                rotation = 0
            }

            val canvasView = activity.binding.canvasView
            val isMonitorSwitch = monitorSwitchPending

            // At 90 or 270 degrees the remote width and height are swapped, so the layout below
            // uses the rotated buffer.
            canvasView.rotationAngle = rotation
            val isUpright = rotation == 0 || rotation == 180
            val bufferWidth = if (isUpright) frameWidth else frameHeight
            canvasView.remoteWidth = bufferWidth
            val bufferHeight = if (isUpright) frameHeight else frameWidth
            canvasView.remoteHeight = bufferHeight

            // The old sample scale and zoom are saved before the reset so a monitor switch can
            // keep the same magnification.
            val previousFitRatio = canvasView.sampleScale
            val previousZoom = canvasView.zoom
            canvasView.widthRatio = 1.0f
            canvasView.heightRatio = 1.0f
            canvasView.zoom = 1.0f

            canvasView.touchY = 0
            canvasView.touchX = 0
            canvasView.focusY = 0.0f
            canvasView.focusX = 0.0f
            canvasView.panY = 0.0f
            canvasView.panX = 0.0f

            val bufferWidthF = bufferWidth.toFloat()
            val bufferHeightF = bufferHeight.toFloat()
            // For a 1920*1080 buffer on a 1080*1920 view, the buffer aspect 1.778 beats the view's
            // 0.5625. That sets heightRatio 0.316, sampleScale 1.778, fitScale 0.5625 and maxScale
            // 7 / 0.5625 = 12.44.
            val bufferAspect = bufferWidthF / bufferHeightF
            val surfaceWidth = canvasView.viewWidth.toFloat()
            val surfaceHeight = canvasView.viewHeight.toFloat()
            val surfaceAspect = surfaceWidth / surfaceHeight
            if (bufferAspect > surfaceAspect) {
                canvasView.heightRatio = surfaceAspect / bufferAspect
                canvasView.sampleScale = bufferWidthF / surfaceWidth
                canvasView.fitScale = surfaceWidth / bufferWidthF
            } else {
                canvasView.widthRatio = bufferAspect / surfaceAspect
                canvasView.sampleScale = bufferHeightF / surfaceHeight
                canvasView.fitScale = surfaceHeight / bufferHeightF
            }
            canvasView.maxScale = 7.0f / canvasView.fitScale

            canvasView.orientation = canvasView.resources.configuration.orientation
            canvasView.updateTransform()

            canvasView.orientation = canvasView.resources.configuration.orientation
            if (isMonitorSwitch) {
                // keep the zoom level across a monitor switch
                if (canvasView.isDefaultZoom) {
                    canvasView.zoom = 1.0f
                } else {
                    // With a previous sample scale of 2 and zoom 3, a new sample scale of 1 gives
                    // zoom 1.5. The result is clamped to between 1 and maxScale.
                    canvasView.zoom = canvasView.sampleScale / previousFitRatio * previousZoom
                }
                if (canvasView.zoom <= 1.0f) {
                    canvasView.zoom = 1.0f
                } else if (canvasView.zoom > canvasView.maxScale) {
                    canvasView.zoom = canvasView.maxScale
                }
            } else if (!canvasView.activity.isFitToScreen && !DeviceUtils.isTablet() && canvasView.orientation == 1) {
                canvasView.zoom = 1.0f / canvasView.heightRatio
                canvasView.panX = canvasView.zoom * canvasView.widthRatio - 1.0f
            }
            // isDefaultZoom records whether the view ended at zoom 1. A later switch then resets
            // it to 1 instead of carrying the scale over.
            canvasView.isDefaultZoom = canvasView.zoom == 1.0f
            canvasView.updateTransform()
            // After a switch only HostMessage(310) is posted. The first setup instead sends the
            // device name, lock flag, quality and cursor setting, marks the session ready and
            // starts the keep-alive.
            if (monitorSwitchPending) {
                EventBus.getDefault().post(HostMessage(310, null, 0, null, false))

            } else {
                // ---- Lock on session

                val out = activity.socketHandler!!

                val machineNameType = byteArrayOf(90)
                val machineNameByte = ByteBuffer.allocate(4)

                val model = Build.MODEL
                // The name is manufacturer, underscore and model. Anything longer than 15
                // characters is cut to its first 14, and the length sent counts characters.
                var machineName = Build.MANUFACTURER + "_" + model

                if (machineName.length > 15) {
                    machineName = machineName.substring(0, 14)

                } else if (machineName.length > 64) {
                    machineName = machineName.substring(0, 63)
                }

                machineNameByte.put(DeviceUtils.intToBytes(machineName.length))
                out.send(machineNameType, machineNameByte.array(), machineName.toByteArray())

                activity.socketHandler!!.sendLockOnSession(if (AppPrefs.getBoolean("isLockOnSessionChecked", false)) 1 else 0)

                val firstTimeQuality = activity.getString(R.string.label_better_speed)
                val qualityLevel = AppPrefs.getString("settingsQuality", firstTimeQuality) ?: ""

                // With no saved setting the default equals the better-speed label, so quality 48
                // is sent. Any other saved label sends 54.
                if (qualityLevel == activity.getString(R.string.label_better_speed)) {
                    activity.socketHandler!!.sendQuality(48.toByte())
                } else {
                    activity.socketHandler!!.sendQuality(54.toByte())
                }

                // Cursor visibility is sent only when the setting is on, which is the default.
                // Otherwise nothing is sent.
                if (AppPrefs.getBoolean("isShowRemoteCursorChecked", true)) {
                    activity.socketHandler!!.sendCursorVisibility(1)
                }

                activity.hideProgress()
                activity.onSessionReady()
                lastActivityTime = System.currentTimeMillis()

                // The first keep-alive goes out 6 s after the session is ready.
                keepAliveHandler.postDelayed(keepAliveTask, 6000)
            }

            // The flag is cleared only on this in-range path. The error path leaves it for
            // cancelForcefully's session end.
            monitorSwitchPending = false
        } else {
            DeviceUtils.logIfEnabled("ERROR -> Frame Buffer width and height not in expected range", true, logTag)
            cancelForcefully(101, null)
            activity.showSessionErrorDialog(null)
        }

    }

    /**
     * Each run sends a type 60 frame and then 60, 114, and posts itself again 6 s later. It stops
     * once isActive is false, and resetSession also removes any queued run.
     */
    val keepAliveTask: Runnable = object : Runnable {
        override fun run() {
            if (isActive) {
                val handler = protocolWriter!!
                handler.connection.send(byteArrayOf(60), byteArrayOf(60, 114))
                keepAliveHandler.postDelayed(this, 6000) // 6sec
            }
        }
    }

    /**
     * Needs at least 12 bytes: width, height and a third value that is only logged. More than 12
     * bytes requires 24 and fills secondScreenResolution with the second screen's "W*H".
     */
    override fun readScreenDimensions(data: ByteArray) {
        DebugLog.log("TCP -> readMultiScreenResolution ")
        val handler = protocolWriter!!
        // Fewer than 12 bytes makes copyOfRange throw. The exception is caught in the binary
        // onMessage after rfbState has already changed.
        val screen1WidthBytes: ByteArray = data.copyOfRange(0, 4)
        val screen1HeightBytes: ByteArray = data.copyOfRange(4, 8)
        val screen1DeltaBytes: ByteArray = data.copyOfRange(8, 12)


        val screen1Width = handler.bytesToInt(screen1WidthBytes)
        val screen1Height = handler.bytesToInt(screen1HeightBytes)
        val screen1Delta = handler.bytesToInt(screen1DeltaBytes)
        handler.firstScreenResolution =
            "$screen1Width*$screen1Height"


        DebugLog.log("First Screen dimension : ${handler.firstScreenResolution}")
        DebugLog.log("Host Screen 1 : Width - $screen1Width Height - $screen1Height Delta - $screen1Delta")

        if (data.size > 12) {
            // Read Screen 2 Dimensions
            val screen2WidthBytes = data.copyOfRange(12, 16)
            val screen2HeightBytes = data.copyOfRange(16, 20)
            val screen2DeltaBytes = data.copyOfRange(20, 24)
            val screen2Width = handler.bytesToInt(screen2WidthBytes)
            val screen2Height = handler.bytesToInt(screen2HeightBytes)
            val screen2Delta = handler.bytesToInt(screen2DeltaBytes)

            handler.secondScreenResolution = "$screen2Width*$screen2Height"


            DebugLog.log("Second Screen dimension : ${handler.secondScreenResolution}")
            DebugLog.log("Host Screen 2 : Width - $screen2Width Height - $screen2Height Delta - $screen2Delta")
        }


        // Only the first screen sets the frame size. The second screen is recorded only as text
        // for handleSingleMonitorResolution.
        frameWidth = screen1Width
        frameHeight = screen1Height

        if (frameWidth % 2 != 0) {
            frameWidth++
        }

        if (frameHeight % 2 != 0) {
            frameHeight++
        }

        //Screen resolutions is not actual size.
        if (frameHeight <= 0 || frameHeight >= 10000 || frameWidth <= 0 || frameWidth >= 10000) {
            DeviceUtils.logIfEnabled("ERROR -> Screen resolutions is not actual size : $frameWidth*$frameHeight", true, logTag)

            cancelForcefully(101, null)
            activity.showSessionErrorDialog(null)
            return
        }

        // This is set only after the sizes pass the check. It steers state 5 and type 18 toward
        // the single-monitor list.
        resolutionKnown = true

        val serverVersion: Int = protocolWriter!!.minorVersion
        // For pre-37 hosts during a switch, the size is stored as "W * H" with spaces.
        // handleMultiMonitorResolution stores "W*H" without them.
        if (monitorSwitchPending && serverVersion < 37) {
            val multiMonitorResolution = "$frameWidth * $frameHeight"
            AppPrefs.putString("firstMonitorResolution", multiMonitorResolution)
        }

    }

    /**
     * Each value spans two bytes, low byte first. The pair is swapped and read as a big-endian
     * signed short, so bytes 0x20, 0x00 at indices 2 and 3 give a width of 32, and values from
     * 0x8000 up come out negative. Bytes 0 and 1 are not read.
     */
    override fun handleCursorInfo(data: ByteArray) {
        //store remote cursor details
        cursorWidth = ByteBuffer.wrap(byteArrayOf(data[3], data[2])).short.toInt()
        cursorX = ByteBuffer.wrap(byteArrayOf(data[5], data[4])).short.toInt()
        cursorHeight = ByteBuffer.wrap(byteArrayOf(data[7], data[6])).short.toInt()
        cursorY = ByteBuffer.wrap(byteArrayOf(data[9], data[8])).short.toInt()
    }

    companion object {

        @Volatile
        private var instance: SessionConnection? = null

        /**
         * The null check is repeated inside the lock, and the field is volatile, so threads racing
         * on the first call build only one instance. That first call also binds the instance's
         * Handlers to the caller's looper.
         */
        @JvmStatic
        fun getInstance(): SessionConnection {
            if (instance == null) {
                synchronized(SessionConnection::class.java) {
                    if (instance == null) {
                        instance = SessionConnection()
                    }
                }
            }
            return instance!!
        }
    }


}
