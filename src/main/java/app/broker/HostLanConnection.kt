/*
 * Runs the host end of a screen-sharing session: it accepts a viewer on two fixed TCP ports,
 * performs an RFB-style handshake with a key check, and then turns the viewer's key, mouse, chat
 * and clipboard messages into injected Android input or activity callbacks. acceptConnections
 * drives the handshake on the reader thread. It then parks on the readerThread monitor until
 * setAuthResult supplies the final result, and readLoop takes over afterwards. Handshake replies
 * and device info all go through writeMessage, which writes to the LAN socket or to the WebSocket
 * depending on lanConnected and webSocketConnected. Pointer and key input goes through the
 * enterprise remote-injection API when the "is_license_activated" preference is set, and otherwise
 * is posted on the EventBus or drawn as an overlay.
 */
package app.broker

import android.app.Activity
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import app.access.GlobalKeyEvent
import app.access.MouseEvent
import app.event.ChatEvent
import app.event.HostMessage
import app.host.json.TouchPointerOverlay
import app.host.observer.ActivityRunnable
import app.host.observer.ConnectedUiUpdater
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import app.util.Logger
import com.fennetra.screenshare.host.view.HostActivity
import com.samsung.android.knox.EnterpriseDeviceManager
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.closeQuietly
import okio.ByteString.Companion.toByteString
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import org.greenrobot.eventbus.EventBus

private const val TAG = "HostLAN"

/**
 * The class is abstract and extends the OkHttp WebSocketListener, so the same handshake, auth and
 * write code serves both a raw LAN socket pair and a WebSocket.
 */
abstract class HostLanConnection : WebSocketListener() {
    /**
     * In the code below, only the key and mouse handlers assign this, and they always reset it to
     * MESSAGE.
     */
    enum class ReadState {
        MESSAGE,
        COPY_PASTE_LENGTH,
        COPY_PASTE_DATA,
        CHAT_MSG_TYPE,
        CHAT_MSG_DATA,
        MOUSE_EVENT,
        KEY_EVENT
    }

    /**
     * Advances from INIT_CONNECTION to WRITE_PROTOCOL in writeProtocolVersion, to
     * WRITE_AUTH_SCHEME in writeAuthScheme, and to IN_SESSION on auth result 5. resetConnection
     * puts it back to INIT_CONNECTION.
     */
    enum class ConnectionPhase {
        INIT_CONNECTION,
        WRITE_PROTOCOL,
        WRITE_AUTH_SCHEME,
        IN_SESSION
    }

    /**
     * Bound in acceptConnections and closed as soon as each has accepted one client, so only one
     * viewer is taken per call.
     */
    @JvmField
    var primaryServer: ServerSocket? = null

    @JvmField
    var secondaryServer: ServerSocket? = null

    /**
     * Wrap the primary socket's streams. While they are null, reads leave their buffers untouched
     * and LAN writes do nothing.
     */
    @JvmField
    var inputStream: DataInputStream? = null

    @JvmField
    var outputStream: DataOutputStream? = null

    @JvmField
    var primarySocket: Socket? = null

    /**
     * In this code the secondary socket is only accepted and later closed; all handshake and
     * session traffic goes over the primary socket.
     */
    @JvmField
    var secondarySocket: Socket? = null

    /**
     * Also set to true by the LAN handshake. cleanup clears it together with connecting and
     * lanConnected.
     */
    @JvmField
    var webSocketConnected: Boolean = false

    @JvmField
    var connecting: Boolean = false

    /**
     * Chooses between real pointer injection or events (true) and the on-screen touch overlay
     * (false) in handleMouseEvent. startLongPress also requires it.
     */
    @JvmField
    var hostReady: Boolean = false

    @JvmField
    var touchController: TouchPointerOverlay? = null

    @JvmField
    var viewerType: String = ""

    @JvmField
    var hostActivity: HostActivity? = null

    @JvmField
    var webSocket: WebSocket? = null

    @JvmField
    var socket: SocketSession? = null
    var readState: ReadState = ReadState.MESSAGE

    @JvmField
    var connectionPhase: ConnectionPhase = ConnectionPhase.INIT_CONNECTION

    /**
     * Only its first four characters are compared with the decoded viewer key. A key shorter than
     * four characters makes every attempt fail.
     */
    @JvmField
    var generatedKey: String = ""
    /**
     * Counts consecutive result-1 failures. It is reset by result 5 and by resetConnection.
     */
    @JvmField
    var authFailures: Int = 0
    /**
     * Records that a button-1 press is in progress, so a repeated button-1 message becomes a MOVE
     * and a later button-0 message becomes an UP.
     */
    @JvmField
    var touchDown: Boolean = false
    /**
     * Selects the LAN path in writeMessage, closeConnection and setAuthResult. It is true only
     * when both sockets reported connected.
     */
    @JvmField
    var lanConnected: Boolean = false
    @JvmField
    val eventBus: EventBus = EventBus.getDefault()
    /**
     * Holds the one-byte message type for each iteration of readLoop.
     */
    @JvmField
    val readBuffer = ByteArray(1)

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * cleanup uses it to drop a pending timeoutTask.
     */
    @JvmField
    val mainHandler: Handler = Handler()
    /**
     * Stored by cancelPending when it cancels the WebSocket instead of running the callback
     * immediately.
     */
    @JvmField
    var pendingCancelCallback: Runnable? = null
    /**
     * Used as the monitor on which acceptConnections waits and setAuthResult notifies, so it must
     * be non-null before the handshake reaches authentication.
     */
    @JvmField
    var readerThread: Thread? = null

    /**
     * Progress marker: 1 while listening, 2 during the handshake, 3 while waiting for the auth
     * result, 4 in readLoop, and 5 initially and after cleanup.
     */
    @JvmField
    var step = 5
    /**
     * Holds the last fixed-size payload read. Reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lastReceived: ByteArray
    /**
     * Parsed from the viewer's version string. A value of 37 or more selects the newer layout for
     * the resolution and init data.
     */
    @JvmField
    var serverMinor = 0
    @JvmField
    var authResult = 0
    /**
     * Multiplies the viewer's 16-bit coordinates. At its 0.0 default, every mouse position maps to
     * 0,0.
     */
    @JvmField
    var scale: Double = 0.0
    /**
     * Sent to the viewer in the resolution text and in the 24-byte init block.
     */
    @JvmField
    var width = 0
    @JvmField
    var height = 0
    /**
     * Modifier flags, set by a key-down and cleared by a key-up of the matching key. They are only
     * applied as meta state to keysyms 1..127.
     */
    @JvmField
    var altPressed = false
    @JvmField
    var ctrlPressed = false
    @JvmField
    var shiftPressed = false
    /**
     * Blocks a second startLongPress while one is running; nothing in this file sets it back to
     * false.
     */
    @JvmField
    var scrolling = false

    /**
     * Below Android M, overlay permission is granted at install time, so no runtime check is
     * needed.
     */
    fun canDrawOverlay(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(
            hostActivity
        ) else true
    }

    /**
     * With the license flag set, injects a single-pointer MotionEvent (meta state 0) through the
     * enterprise remote-injection API and only logs a SecurityException. Without it, posts a
     * MouseEvent for another subscriber to perform.
     */
    fun sendPointerEvent(xPos: Int, yPos: Int, pointerActions: Int) {
        if (AppPrefs.getBoolean("is_license_activated")) {
            val edm = EnterpriseDeviceManager.getInstance(hostActivity)
            val remoteInjection = edm.getRemoteInjection()
            try {
                val touchEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), pointerActions, xPos.toFloat(), yPos.toFloat(), 0
                )
                remoteInjection.injectPointerEvent(touchEvent, false)
            } catch (e: SecurityException) {
                DebugLog.d("TAG", "Exception: $e")
            }
        } else {
            eventBus.post(MouseEvent(xPos.toFloat(), yPos.toFloat(), pointerActions))
        }
    }

    /**
     * Without injection rights, a wheel step is simulated as a press at the pointer followed by a
     * timed drag. direction is 1 for a forward wheel step and -1 for a backward one.
     */
    fun startLongPress(xPos: Int, yPos: Int, direction: Int) {
        if (hostReady && !scrolling) {
            scrolling = true
            eventBus.post(MouseEvent(xPos.toFloat(), yPos.toFloat(), MotionEvent.ACTION_DOWN))
            ScrollCountDownTimer(
                this,
                yPos,
                40.0f * 2,
                direction,
                xPos,
                10,
                80,
                10
            ).start()
        }
    }

    /**
     * Always uses the enterprise injection API without checking the license flag. handleMouseEvent
     * only calls it when that flag is set.
     */
    fun injectScroll(isForward: Boolean, x: Int, y: Int) {
        val pointerCoords = PointerCoords()
        pointerCoords.x = x.toFloat()
        pointerCoords.y = y.toFloat()

        // With shift held the wheel scrolls horizontally
        pointerCoords.setAxisValue(if (this.shiftPressed) 10 else 9,
            (if (isForward) 1 else -1).toFloat() * (if (this.shiftPressed) -1 else 1))

        val properties = PointerProperties()
        properties.id = 0

        // Builds a one-pointer ACTION_SCROLL event from a mouse source, so the system treats it as
        // a wheel and not a touch.
        val motionEventEntry = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_SCROLL,
            1,
            arrayOf(properties),
            arrayOf(pointerCoords),
            0,
            0, 1.0f, 1.0f, 0, 0, InputDevice.SOURCE_MOUSE, 0
        )
        val edm = EnterpriseDeviceManager.getInstance(hostActivity)
        edm.remoteInjection.injectPointerEvent(motionEventEntry, false)
    }

    /**
     * Blocks until a viewer connects, then performs the whole LAN handshake in order: structure
     * version, connection info, viewer type, protocol exchange and key check. Any IOException,
     * including the 30-second read timeout, propagates to the caller.
     */
    fun acceptConnections() {
        primaryServer = ServerSocket(6030)
        secondaryServer = ServerSocket(6040)
        Log.e(TAG, "started listening port 6030 & 6040")
        step = 1
        // accept() blocks. The secondary port is accepted only after the primary one, so a viewer
        // must connect to both, primary first.
        primarySocket = primaryServer?.accept()
        secondarySocket = secondaryServer?.accept()

        // Closing the listeners after one accept each stops any further viewer from connecting to
        // this session.
        primaryServer?.close()
        secondaryServer?.close()

        lanConnected = primarySocket?.isConnected == true && secondarySocket?.isConnected == true
        if (lanConnected) {
            primarySocket?.apply {
                // Reads that see no data for 30 000 ms throw SocketTimeoutException. This also
                // applies to readLoop, so a silent viewer ends the session.
                soTimeout = 30000
                keepAlive = false
                tcpNoDelay = true

                this@HostLanConnection.inputStream = DataInputStream(getInputStream())
                this@HostLanConnection.outputStream = DataOutputStream(getOutputStream())
            }
            step = 2
            Log.e(TAG, "authenticate blcok")
            val structureVersion = ByteArray(1)
            readLanMessage(structureVersion)
            lastReceived = structureVersion
            Log.e(TAG, "structure version: " + lastReceived[0])
            // The 1555-byte block has fixed offsets, and copyOfRange excludes its end index:
            // 1..129 gives 128 bytes of proxy. Bytes 646..772 and everything after 1054 are never
            // copied out.
            val connectionInfo = ByteArray(1555)
            readLanMessage(connectionInfo)
            lastReceived = connectionInfo
            Log.e(TAG, "connection type: " + lastReceived[0])
            var data = lastReceived.copyOfRange(
                1, 129
            )
            // The whole fixed-width field is decoded, so any unused tail bytes stay in the string
            // as characters; nothing is trimmed.
            val proxy = String(data, Charsets.UTF_8)
            Log.e(TAG, "proxy: $proxy")
            Log.e(TAG, "BHS: " + lastReceived[130])
            Log.e(TAG, "RC: " + lastReceived[131])
            Log.e(TAG, "DND: " + lastReceived[132])
            Log.e(TAG, "copy paste: " + lastReceived[133])
            data = lastReceived.copyOfRange(
                134, 261
            )
            Log.e(TAG, "first name: " + String(data, Charsets.UTF_8))
            data = lastReceived.copyOfRange(
                262, 389
            )
            val proxyTopic = String(data, Charsets.UTF_8)
            Log.e(TAG, "proxyTopic: $proxyTopic")
            data = lastReceived.copyOfRange(
                390, 645
            )
            Log.e(TAG, "hostOsName: " + String(data, Charsets.UTF_8))
            Log.e(TAG, "hostOsPass: ***")
            data = lastReceived.copyOfRange(
                773, 900
            )
            Log.e(TAG, "resolutions: " + String(data, Charsets.UTF_8))
            Log.e(TAG, "videoFormat: " + lastReceived[901])
            Log.e(TAG, "winAutoLogin: " + lastReceived[902])
            data = lastReceived.copyOfRange(
                903, 952
            )
            Log.e(TAG, "localIP: " + String(data, Charsets.UTF_8))
            data = lastReceived.copyOfRange(
                952, 1051
            )
            Log.e(TAG, "email: " + String(data, Charsets.UTF_8))
            Log.e(TAG, "allowDeny: " + lastReceived[1052])
            Log.e(TAG, "reconnect: " + lastReceived[1053])
            Log.e(TAG, "unicode: " + lastReceived[1054])
            Log.e(TAG, "viewerToken: ***")
            val viewerTypeBytes = ByteArray(1)
            readLanMessage(viewerTypeBytes)
            // One byte becomes a one-character string.
            viewerType = String(viewerTypeBytes, Charsets.UTF_8)
            Log.e(TAG, "read viewer type: $viewerType")
            Log.e(TAG, "writing protocol")
            // The host's version string has to go out before the viewer's 12-byte version is read.
            // readProtocol then parses that version and immediately writes the auth scheme.
            writeProtocolVersion()
            Log.e(TAG, "reading protocol")
            val protocolBytes = ByteArray(12)
            readLanMessage(protocolBytes)
            readProtocol(protocolBytes)
            webSocketConnected = true
            // validateHostKey itself writes an auth result for 5, 1 or 9 before this method
            // decides whether to wait.
            val authBytes = ByteArray(16)
            readLanMessage(authBytes)
            if (this.validateHostKey(authBytes)) {
                Log.e(TAG, "called wait method to pause thread")
                // Blocks until setAuthResult() notifies the reader thread
                synchronized(
                    readerThread!!
                ) {
                    // step is set while the monitor is held, and wait() releases the monitor
                    // atomically. Any setAuthResult that gets the lock after this point is
                    // therefore guaranteed to find this thread waiting.
                    step = 3
                    (readerThread as java.lang.Object?)?.wait()
                }
                Log.e(TAG, "thread is released")
                // Uses the value stored by setAuthResult. For example, 0 writes the success code,
                // then the init data and device info.
                checkAuthResult(authResult)
            } else {
                // A wrong key (result 1 written) or EXIT (connection reset): no session starts.
                authResult = 1
                if (lanConnected) closeConnection()
            }
        }
    }

    /**
     * Runs after authentication. Each message starts with a type byte, followed by a payload whose
     * size depends on that type.
     */
    fun readLoop() {
        step = 4

        while (true) {
            val thread = readerThread
            // The interrupt is only checked between messages, because readFully blocks until bytes
            // arrive, the stream ends or the socket times out.
            if (thread == null || thread.isInterrupted) return
            readLanMessage(readBuffer)
            // A type byte of 0xFF ends the loop normally instead of being dispatched.
            if (readBuffer[0] == (-1).toByte()) break
            // Masking turns the signed byte into 0..255, so type 127 and higher compare correctly.
            val msgType = readBuffer[0].toInt() and 0xFF
            Log.e(TAG, "readContinuous: msgType: - $msgType")

            when (msgType) {
                // Key message: 8 bytes, laid out as handleKeyEvent expects.
                4 -> {
                    val value = ByteArray(8)
                    readLanMessage(value)
                    lastReceived = value
                    handleKeyEvent(value)
                }

                // Mouse message: 6 bytes, laid out as handleMouseEvent expects.
                5 -> {
                    val value = ByteArray(6)
                    readLanMessage(value)
                    lastReceived = value
                    handleMouseEvent(value)
                }

                // chat, as over the proxy (ProxySocketListener.handleMessage)
                11 -> {
                    val value = ByteArray(8)
                    readLanMessage(value)
                    // ByteBuffer reads big-endian: bytes 00 00 00 05 give length 5, so 5 bytes of
                    // UTF-8 text follow. A length of -1 and any other negative value carry no
                    // text.
                    val length = ByteBuffer.wrap(value, 4, 4).int
                    when {
                        length >= 0 -> eventBus.post(ChatEvent(msg = String(readSizedLanMessage(length), Charsets.UTF_8)))
                        length == -1 -> eventBus.post(HostMessage(203))
                        else -> eventBus.post(ChatEvent(length))
                    }
                }
                // One option byte that is only logged.
                30 -> {
                    val value = ByteArray(1)
                    readLanMessage(value)
                    lastReceived = value
                    Log.e(TAG, "readContinuous: quality option: " + lastReceived[0])
                }
                // Has no payload; the next byte is the next type.
                68 -> {
                    DebugLog.d(TAG, "FRAME_CHECK received 68")
                    hostActivity?.onFrameCheckReceived()
                }
                90 -> {
                    var arr = ByteArray(4)
                    readLanMessage(arr)
                    // Big-endian length, followed by that many name bytes that are only logged.
                    val nameLength = ByteBuffer.wrap(arr).getInt()
                    arr = readSizedLanMessage(nameLength)
                    Log.e(TAG, "readContinuous: viewer name: " + String(arr, Charsets.UTF_8))
                }
                112 -> {
                    var arr = ByteArray(4)
                    readLanMessage(arr)
                    lastReceived = arr
                    // The length is decoded by DeviceUtils.bytesToInt, not by ByteBuffer as in
                    // types 11 and 90.
                    val dataLength =
                        DeviceUtils.bytesToInt(arr)

                    arr = readSizedLanMessage(dataLength)

                    lastReceived = arr

                    // The clipboard bytes are passed on undecoded.
                    hostActivity?.onClipboardDataReceived(arr)
                }
                // Types 123 and 126 carry no payload.
                123 -> {
                    hostActivity?.onSystemDialogBlock()
                }
                124 -> {
                    val value = ByteArray(1)
                    readLanMessage(value)
                    lastReceived = value
                    Log.e(TAG, "readContinuous: LOS: " + lastReceived[0])
                }
                126 -> hostActivity?.onStatsDataRequested()

                // Two bytes; only the second one is logged.
                127 -> {
                    val value = ByteArray(2)
                    readLanMessage(value)
                    lastReceived = value
                    Log.e(TAG, "readContinuous: RC: " + lastReceived[1])
                }

                else -> DebugLog.d(TAG, "ELSE part: ")
            }
        }
        DebugLog.log("LAN ->  While loop exiting " + readBuffer[0])
    }

    /**
     * Sends the 12-byte version string. The ".038" variant goes out only when
     * DeviceUtils.isArcDevice is false and the SDK is Q or lower.
     */
    fun writeProtocolVersion() {
        connectionPhase = ConnectionPhase.WRITE_PROTOCOL
        var protocol = "RFB 004.037\n"
        if (!DeviceUtils.isArcDevice(hostActivity!!) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            protocol = "RFB 004.038\n"
        }
        val bytes = protocol.toByteArray()

        writeMessage(bytes)
    }

    /**
     * For width 1080 and height 2400, the text is "1||1||1080*2400*1||1080*2400*0*1||" (34
     * characters). It is sent as a length written into a four-byte buffer, followed by the bytes.
     */
    fun writeResolution() {
        val resolutionBuffer = ByteBuffer.allocate(4)
        val resolution = "$width*$height"
        val text = "1||1||$resolution*1||$resolution*0*1||"
        DebugLog.d(TAG, "Resolution 37: $text")

        resolutionBuffer.put(DeviceUtils.intToBytes(text.length))
        var resultLength = resolutionBuffer.array()
        writeMessage(resultLength)
        var result = text.toByteArray()
        writeMessage(result)
    }

    /**
     * Checks the ProxySocketListener connection state, not this instance's flags. If it is
     * connecting or connected, the WebSocket is cancelled and the callback is kept; otherwise the
     * callback runs at once.
     */
    fun cancelPending(runnable: Runnable?) {
        // The state of the shared host connection decides whether the socket is cancelled
        val connection = ProxySocketListener
        Log.e(
            TAG,
            "cancel request: " + (connection.connecting || connection.webSocketConnected)
        )
        if (connection.connecting || connection.webSocketConnected) {
            pendingCancelCallback = runnable
            webSocket?.cancel()
        } else runnable?.run()
    }

    /**
     * Every case except 9 and unknown codes writes the code itself as an int. 9 and unknown codes
     * tear the connection down without replying.
     */
    fun checkAuthResult(authResult: Int) {
        val bytes = DeviceUtils.intToBytes(authResult)

        when (authResult) {
            0 -> {
                DebugLog.d(TAG, " AUTH_RESULT_SUCCESS ")
                Logger.log("Auth result : success")
                writeMessage(bytes)
                if (serverMinor >= 37) {
                    sendDeviceInfo()
                } else {
                    // Pre-37 init block: width in bytes 0..3, height in bytes 4..7, and the
                    // remaining 16 bytes zero.
                    val servinitMsg = ByteArray(24)
                    val widthBytes = DeviceUtils.intToBytes(width)
                    val heightBytes = DeviceUtils.intToBytes(height)
                    System.arraycopy(widthBytes, 0, servinitMsg, 0, 4)
                    System.arraycopy(heightBytes, 0, servinitMsg, 4, 4)
                    writeMessage(servinitMsg)
                    sendDeviceInfo()
                }
            }

            1 -> {
                DebugLog.d(TAG, " AUTH_RESULT_FAIL ")
                Logger.log("Auth result : fail")
                ++authFailures
                // The fourth consecutive failure resets the connection; failures one to three
                // answer with the byte-reversed code.
                if (authFailures > 3) {
                    resetConnection()
                } else {
                    DeviceUtils.reverseBytes(bytes)
                    writeMessage(bytes)
                }
            }

            5 -> {
                val allowDenyFlag = hostActivity?.allowDenyFlag
                DebugLog.d(TAG, "checkAuthResult: SENT ALLOW DENY reconnnect flag: ")
                Logger.log("Allow/Deny reconnection flag : $allowDenyFlag")
                writeMessage(bytes)

                hostActivity?.onAuthenticated()
                hostActivity?.let {
                    DebugLog.d(it.TAG, "updateStatusToInSession")
                    // Reports in-session status (2) for the activity's session id.
                    BrokerSocketListener.sendHostStatus(
                        2,
                        it.sessionId
                    )
                }

                authFailures = 0
                connectionPhase = ConnectionPhase.IN_SESSION
            }

            9 -> {
                Logger.log("Auth result : exit")
                DebugLog.d(TAG, " AUTH_RESULT_EXIT ")
                resetConnection()
            }

            else -> resetConnection()
        }
    }

    /**
     * Only the transport in use is closed. The WebSocket gets close code 1000, and cleanup runs in
     * both cases.
     */
    fun closeConnection() {
        Log.e(TAG, "closeConnection: ")
        if (lanConnected) {
            Log.e(TAG, "closeLANConnection: ")
            if (primarySocket != null) {
                primarySocket!!.closeQuietly()
            }
            if (secondarySocket != null) {
                secondarySocket!!.closeQuietly()
            }
        } else {
            webSocket?.close(1000, "Exit")
        }
        cleanup()
    }

    /**
     * Key message layout: byte 1 is the down flag (1 down, 0 up) and bytes 4..7 are a big-endian
     * keysym; bytes 0, 2 and 3 are not read.
     */
    fun handleKeyEvent(eventArr: ByteArray) {
        readState = ReadState.MESSAGE
        if (!hostReady || hostActivity!!.isSessionPaused || hostActivity!!.isInputBlocked) return
        var isDown = eventArr[1].toInt()
        val keysym = ByteBuffer.wrap(
            eventArr.copyOfRange(4, 8)
        ).int
        Log.e(TAG, "handleKeyboardEvent: " + keysym + " - " + AppPrefs.getBoolean("is_license_activated"))

        // Keysyms 400, 500 and 65307 skip the visibility check. Without the license flag they
        // become a GlobalKeyEvent; with it they fall through and are injected like any other key.
        if (keysym != 400 && keysym != 500 && keysym != 65307) {
            // Keys are ignored while the host screen itself is shown without fragments
            if (hostActivity!!.isActivityVisible && hostActivity!!.supportFragmentManager.fragments.size == 0) return
        } else if (!AppPrefs.getBoolean("is_license_activated")) {
            // For example, keysym 65307 released posts GlobalKeyEvent(1). The press of the same
            // key posts nothing.
            val escapeEventType: Int =
                if (keysym == 400) 2 else if (keysym == 65307) 1 else 3
            if (isDown == 0) {
                eventBus.post(
                    GlobalKeyEvent(
                        escapeEventType
                    )
                )
            }
            return
        }

        // Turns the wire flag into KeyEvent actions: 1 becomes ACTION_DOWN (0) and 0 becomes
        // ACTION_UP (1). Any other value passes through unchanged.
        if (isDown == 1) {
            isDown = 0
        } else if (isDown == 0) {
            isDown = 1
        }
        val actionType = isDown

        var keyEvent: KeyEvent

        // Printable ASCII is resolved through the virtual keyboard map. For 'A', the map yields
        // shift and A events, and the loop keeps the first non-shift event with the wanted action.
        if (keysym in 32..127) {
            val characterMap =
                KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
            val key_events = characterMap.getEvents(charArrayOf(keysym.toChar()))
            keyEvent = if (key_events != null && key_events.isNotEmpty()) {
                var matchedEvent: KeyEvent = KeyEvent(
                    actionType,
                    0
                )
                for (key in key_events) {
                    if (key.keyCode != KeyEvent.KEYCODE_SHIFT_LEFT
                        && key.keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT
                        && key.action == actionType
                    ) {
                        matchedEvent = key
                        break
                    }
                }
                // If nothing matches, the result keeps key code 0 and is dropped below.
                matchedEvent
            } else {
                KeyEvent(actionType, 0)
            }
        } else {
            // Keysyms not listed map to 0 and are never injected.
            val keyCode = when (keysym) {
                -25,
                65513 -> KeyEvent.KEYCODE_ALT_LEFT

                65507 -> KeyEvent.KEYCODE_CTRL_LEFT

                65505 -> KeyEvent.KEYCODE_SHIFT_LEFT
                400 -> KeyEvent.KEYCODE_HOME
                500 -> KeyEvent.KEYCODE_APP_SWITCH

                -1,
                65535,
                65288 -> KeyEvent.KEYCODE_DEL
                65307 -> KeyEvent.KEYCODE_ESCAPE
                65293 -> KeyEvent.KEYCODE_ENTER
                65289 -> KeyEvent.KEYCODE_TAB
                65379 -> KeyEvent.KEYCODE_INSERT
                65360 -> KeyEvent.KEYCODE_MOVE_HOME
                65367 -> KeyEvent.KEYCODE_MOVE_END
                65361 -> KeyEvent.KEYCODE_DPAD_LEFT
                65362 -> KeyEvent.KEYCODE_DPAD_UP
                65363 -> KeyEvent.KEYCODE_DPAD_RIGHT
                65364 -> KeyEvent.KEYCODE_DPAD_DOWN
                65365 -> KeyEvent.KEYCODE_PAGE_UP
                65366 -> KeyEvent.KEYCODE_PAGE_DOWN
                65456 -> KeyEvent.KEYCODE_0
                65457 -> KeyEvent.KEYCODE_1
                65458 -> KeyEvent.KEYCODE_2
                65459 -> KeyEvent.KEYCODE_3
                65460 -> KeyEvent.KEYCODE_4
                65461 -> KeyEvent.KEYCODE_5
                65462 -> KeyEvent.KEYCODE_6
                65463 -> KeyEvent.KEYCODE_7
                65464 -> KeyEvent.KEYCODE_8
                65465 -> KeyEvent.KEYCODE_9
                65470 -> KeyEvent.KEYCODE_F1
                65471 -> KeyEvent.KEYCODE_F2
                65472 -> KeyEvent.KEYCODE_F3
                65473 -> KeyEvent.KEYCODE_F4
                65474 -> KeyEvent.KEYCODE_F5
                65475 -> KeyEvent.KEYCODE_F6
                65476 -> KeyEvent.KEYCODE_F7
                65477 -> KeyEvent.KEYCODE_F8
                65478 -> KeyEvent.KEYCODE_F9
                65479 -> KeyEvent.KEYCODE_F10
                65480 -> KeyEvent.KEYCODE_F11
                65481 -> KeyEvent.KEYCODE_F12
                else -> 0
            }
            keyEvent = KeyEvent(actionType, keyCode)
        }

        DebugLog.d(
            "TAG", "Key event: " + actionType + ", keycode: " + keyEvent.keyCode + ", ascii:  " + keysym
        )
        if (keyEvent.keyCode != 0) {
            when (keyEvent.keyCode) {
                // Modifier keys are only tracked, never injected; their state is added as meta
                // flags to later printable keys.
                KeyEvent.KEYCODE_ALT_LEFT -> altPressed = isDown == 0
                KeyEvent.KEYCODE_SHIFT_LEFT -> shiftPressed = isDown == 0
                KeyEvent.KEYCODE_CTRL_LEFT -> ctrlPressed = isDown == 0
                else -> {
                    Log.e(TAG, "injectKeyEvent: --------")
                    val edm = EnterpriseDeviceManager.getInstance(hostActivity)
                    try {
                        // Ctrl builds a fresh meta state from all three flags, so Ctrl+Alt+Shift
                        // combinations carry all of them. Alt alone keeps the event's own meta
                        // state and adds ALT.
                        if (ctrlPressed && keysym in 1..127) {
                            val metaState =
                                KeyEvent.META_CTRL_ON or (if (altPressed) KeyEvent.META_ALT_ON else 0) or (if (shiftPressed) KeyEvent.META_SHIFT_ON else 0)
                            keyEvent = KeyEvent(
                                keyEvent.downTime,
                                keyEvent.eventTime, actionType,
                                keyEvent.keyCode, keyEvent.repeatCount,
                                metaState, keyEvent.deviceId, keyEvent.scanCode
                            )
                            edm.remoteInjection.injectKeyEvent(keyEvent, true)
                        } else if (altPressed && keysym in 1..127) {
                            keyEvent = KeyEvent(
                                keyEvent.downTime,
                                keyEvent.eventTime, actionType,
                                keyEvent.keyCode, keyEvent.repeatCount,
                                (keyEvent.metaState or KeyEvent.META_ALT_ON),
                                keyEvent.deviceId, keyEvent.scanCode
                            )
                            edm.remoteInjection.injectKeyEvent(keyEvent, true)
                        } else {
                            edm.remoteInjection.injectKeyEvent(keyEvent, true)
                        }
                    } catch (e: SecurityException) {
                        DebugLog.d("TAG", "Exception: $e")
                    }
                }
            }
        }
    }

    /**
     * Mouse message layout: byte 1 is the button mask, and bytes 2..3 and 4..5 are signed
     * big-endian x and y. For example, x bytes 01 2C (300) with scale 2.0 give xPos 600.
     */
    fun handleMouseEvent(eventArr: ByteArray) {
        readState = ReadState.MESSAGE
        // A null hostActivity is not rejected here, but runOnUiThread is then skipped, so nothing
        // happens.
        if (hostActivity != null && (hostActivity!!.isSessionPaused || hostActivity!!.isInputBlocked)) return

        if (eventArr.size >= 6) {
            val x = ByteArray(2)
            val y = ByteArray(2)

            System.arraycopy(eventArr, 2, x, 0, 2)
            System.arraycopy(eventArr, 4, y, 0, 2)

            val xBuffer = ByteBuffer.wrap(x)
            val xPos = (xBuffer.short * scale).toInt()

            val yBuffer = ByteBuffer.wrap(y)
            val yPos = (yBuffer.short * scale).toInt()

            hostActivity?.runOnUiThread {
                // Any exception thrown while handling the event on the UI thread is caught and
                // discarded.
                runCatching<Unit> {
                // Byte 1 holds the viewer's button mask: 1 pressed, 0 released, 8/16 wheel
                when (eventArr[1].toInt()) {
                    8 -> if (AppPrefs.getBoolean("is_license_activated")) {
                        injectScroll(
                            true,
                            xPos,
                            yPos
                        )
                    } else {
                        startLongPress(
                            xPos,
                            yPos,
                            1
                        )
                    }

                    16 -> if (AppPrefs.getBoolean("is_license_activated")) {
                        injectScroll(
                            false,
                            xPos,
                            yPos
                        )
                    } else {
                        startLongPress(
                            xPos,
                            yPos,
                            -1
                        )
                    }

                    // A first button-1 message is a DOWN (or shows the overlay); every later one
                    // before a release is a MOVE (or moves the overlay target).
                    1 -> if (touchDown) {
                        if (hostReady) sendPointerEvent(
                            xPos,
                            yPos,
                            MotionEvent.ACTION_MOVE
                        )
                        else {
                            if (canDrawOverlay()) touchController?.moveTarget(xPos, yPos)
                        }
                    } else {
                        touchDown = true
                        if (hostReady) sendPointerEvent(
                            xPos,
                            yPos,
                            MotionEvent.ACTION_DOWN
                        )
                        else {
                            if (canDrawOverlay()) touchController?.showOverlay(
                                xPos,
                                yPos,
                            )
                        }
                    }

                    // A release without a preceding press is ignored, because touchDown is false.
                    0 -> if (touchDown) {
                        touchDown = false
                        if (hostReady) sendPointerEvent(
                            xPos,
                            yPos,
                            MotionEvent.ACTION_UP
                        )
                        else {
                            if (canDrawOverlay()) {
                                touchController?.let {
                                    // If the overlay's delay has not yet elapsed, removal is
                                    // deferred by setting dismissPending instead of removing it
                                    // now.
                                    if (it.isDelayElapsed) {
                                        it.removeOverlay()
                                    } else {
                                        it.dismissPending = true
                                    }
                                }
                            }
                        }
                    }
                }
                }
            }
        }
    }

    /**
     * readFully blocks until the whole array is filled and throws EOFException if the stream ends
     * first. It returns the same array it was given.
     */
    fun readLanMessage(value: ByteArray): ByteArray {
        inputStream?.readFully(value)
        Log.e(TAG, "readLANMessage H: ${value.size}")
        return value
    }

    /**
     * Reads in chunks of at most 8192 bytes, so a large length does not allocate a buffer of that
     * size up front. For example, 20000 is read as 8192, 8192 and 3616 bytes; a length of 0
     * returns an empty array.
     */
    private fun readSizedLanMessage(length: Int): ByteArray {
        if (length < 0) throw IOException("Invalid message length: $length")
        val chunk = ByteArray(minOf(length, 8192))
        val out = ByteArrayOutputStream(chunk.size)
        var remaining = length
        while (remaining > 0) {
            val n = minOf(remaining, chunk.size)
            inputStream?.readFully(chunk, 0, n)
            out.write(chunk, 0, n)
            remaining -= n
        }
        Log.e(TAG, "readLANMessage H: $length")
        return out.toByteArray()
    }

    /**
     * For "RFB 004.037\n", substring(4,7) is "004", so the major version is 4, and substring(8,11)
     * is "037", so the minor is 37. Input that is not numeric at those positions throws
     * NumberFormatException.
     */
    fun readProtocol(data: ByteArray) {
        Log.e(TAG, "readProtocol: ${data.contentToString()}")
        val version = String(data)
        Log.e(TAG, "readProtocol: $version")
        val serverMajor = version.substring(4, 7).toInt()
        serverMinor = version.substring(8, 11).toInt()
        DebugLog.d(TAG, "onMessage: Server Major: $serverMajor - $serverMinor  $version")
        Logger.log("Server major : $serverMajor server minor : $serverMinor")

        Log.e(TAG, "writeAuthScheme: ")
        writeAuthScheme()
    }

    /**
     * Announces scheme 4 as an int. The viewer then answers with the 16-byte key read in
     * acceptConnections.
     */
    private fun writeAuthScheme() {
        connectionPhase = ConnectionPhase.WRITE_AUTH_SCHEME
        val authScheme = 4
        val bytes = DeviceUtils.intToBytes(authScheme)
        writeMessage(bytes)
    }

    /**
     * Unlike closeConnection alone, it also clears the failure count and returns the phase to
     * INIT_CONNECTION.
     */
    fun resetConnection() {
        closeConnection()
        authFailures = 0
        connectionPhase = ConnectionPhase.INIT_CONNECTION
    }

    /**
     * Clears the connection flags and stops the activity's permission timeout, session timer,
     * overlay and this object's timeoutTask. step returns to 5.
     */
    fun cleanup() {
        webSocketConnected = false
        connecting = false
        lanConnected = false
        hostActivity?.let {
            it.uiHandler.removeCallbacks(it.permissionTimeoutTask)
            it.sessionTimer?.timer?.cancel()
        }
        touchController?.removeOverlay()
        mainHandler.removeCallbacks(timeoutTask)
        step = 5
    }

    /**
     * LAN writes are serialized on this object, so messages from different threads do not
     * interleave their bytes. With neither transport connected, the bytes are dropped.
     */
    fun writeMessage(value: ByteArray) {
        if (lanConnected) {
            synchronized(this) {
            Log.e(TAG, "writeLANMessage H: ${value.size}")
                outputStream?.write(value)
            }
        } else if (webSocketConnected) {
            // A copy of the bytes is sent, so later changes to the caller's array do not affect
            // the queued frame.
            webSocket?.send(value.copyOf().toByteString())
        }
    }

    /**
     * Cancels the connection through cancelPending without a callback when it fires. cleanup
     * removes it from mainHandler.
     */
    @JvmField
    val timeoutTask: Runnable = object : Runnable {
        override fun run() {
            cancelPending(null)
            Logger.log("didn't receive any msg for 30 seconds. So, closing connection.")
        }
    }

    /**
     * Over LAN, it only stores the result and wakes acceptConnections, which then calls
     * checkAuthResult itself. notify() wakes nothing unless that thread is already waiting, which
     * is when step is 3.
     */
    fun setAuthResult(authResult: Int) {
        this.authResult = authResult
        Log.e(TAG, "setAuthResult: $authResult - $lanConnected")
        if (lanConnected) {
            synchronized(readerThread!!) {
                (readerThread as java.lang.Object?)?.notify()
            }
        } else {
            checkAuthResult(authResult)
        }
    }

    /**
     * Returns true only for an accepted key. In every branch it has already sent a result through
     * checkAuthResult (5, 1 or 9) before returning.
     */
    fun validateHostKey(authBytes: ByteArray): Boolean {
        Log.e(TAG, "validateHostKey: ")
        var keyAccepted = false
        val authKey = String(authBytes).trim()
        DebugLog.d(TAG, " authKey : ***")
        Logger.log("Auth key : ***")
        if (authKey.startsWith("EXIT")) {
            checkAuthResult(9)
        } else {
            // The viewer sends every byte of the key shifted up by 4
            for (i in authBytes.indices) {
                // Changes the caller's array in place: a byte 0x35 becomes 0x31.
                authBytes[i] = (authBytes[i] - 4).toByte()
            }
            val hostKey = String(authBytes).trim()
            DebugLog.d(TAG, " Host Key : ***")
            Logger.log("Host key : ***")
            // Only a prefix match is needed. With generatedKey "123456", a decoded key "1234" or
            // "1234xyz" is accepted.
            if (generatedKey.length >= 4) {
                val generatedKey = generatedKey.substring(0, 4)
                DebugLog.d(TAG, "generated key : ***")
                if (hostKey.isNotEmpty() && hostKey.startsWith(generatedKey)) {
                    keyAccepted = true
                    checkAuthResult(5)
                } else {
                    checkAuthResult(1)
                }
            } else {
                checkAuthResult(1)
            }
        }
        return keyAccepted
    }

    /**
     * Sends the device name (manufacturer_model) as a length followed by bytes, then the
     * resolution, then starts media projection and the connected UI.
     */
    fun sendDeviceInfo() {
        val nameLengthBuffer = ByteBuffer.allocate(4)
        var hostDeviceName = Build.MANUFACTURER + "_" + Build.MODEL

        // A name longer than 15 characters is cut to its first 14; a name of exactly 15 is kept.
        if (hostDeviceName.length > 15) {
            hostDeviceName = hostDeviceName.substring(0, 14)
        }

        //Write host device name length
        nameLengthBuffer.put(DeviceUtils.intToBytes(hostDeviceName.length))
        var resultLength = nameLengthBuffer.array()
        writeMessage(resultLength)
        //Write host device name
        var result = hostDeviceName.toByteArray()
        writeMessage(result)

        if (serverMinor >= 37) {
            writeResolution()
        } else {
            // Pre-37 form: for 1080 x 2400, the text is "1080*2400*0*1".
            val resolutionBuffer = ByteBuffer.allocate(4)
            val resolution = "$width*$height" + "*0*1"

            resolutionBuffer.put(DeviceUtils.intToBytes(resolution.length))
            resultLength = resolutionBuffer.array()
            writeMessage(resultLength)
            result = resolution.toByteArray()
            writeMessage(result)
        }
        if (hostActivity != null) {
            Logger.log("initMediaProjection")
            // Below Q, the projection is created from the activity's own manager and stored data;
            // the !! throws if that data is missing. From Q on, the capture service's manager is
            // used, and HostMessage(207) is posted only when data is present.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                HostActivity.mediaProjection = hostActivity!!.mMediaProjectionManager.getMediaProjection(
                    Activity.RESULT_OK,
                    hostActivity!!.mediaProjectionData!!
                )
                hostActivity!!.runOnUiThread(ActivityRunnable(hostActivity!!))
            } else {
                val captureService = hostActivity!!.captureService
                if (captureService != null) {
                    val resultData = hostActivity!!.mediaProjectionData
                    DebugLog.d(captureService.TAG, "initi media projection")
                    if (resultData != null) {
                        val projectionManager =
                            captureService.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        HostActivity.mediaProjection =
                            projectionManager.getMediaProjection(Activity.RESULT_OK, resultData)
                        EventBus.getDefault().post(
                            HostMessage(207)
                        )
                    }
                }
            }
            // Runs whenever hostActivity is set, even if no projection was created.
            hostActivity!!.runOnUiThread(ConnectedUiUpdater(hostActivity!!))
        }
    }

}
