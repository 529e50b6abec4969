/*
 * Drives the LAN socket side of a remote-screen session. authenticate carries out the post-version
 * handshake, then processMessages loops on the input stream, reading a one-byte type and
 * dispatching to code that consumes that type's header and length-prefixed payload. Parsing of
 * frames, cursor, chat, clipboard and resolution is left to abstract methods, and many paths cast
 * this to SessionConnection to reach protocolWriter, so only that subclass can run the flow. Read
 * and write failures go to handleHandshakeFailure, which acts once and then reconnects or falls
 * back to TCP.
 */
package app.connection.watchdog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.ui.item.ListItem
import app.session.handlers.RetryLimitTask
import app.session.handlers.SetBitmapTask
import app.session.handlers.SetHtmlTextTask
import app.session.handlers.ShowClosedMessageTask
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import com.fennetra.screenshare.session.view.SessionActivity
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import remote.session.data.HostDetail
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

abstract class LanSocketHandler : WebSocketListener() {
    var readTimeout: Int = 0
    var connectionType: Int = 0
    @JvmField
    var scaleFactor: Float = 0f
    lateinit var hostAddress: String
    lateinit var userName: String
    var isSecureSession: Boolean = false
    var connectsToHost: Boolean = false
    /**
     * Set as soon as any message is dispatched; handleHandshakeFailure then prefers reconnect over
     * TCP fallback and clears it.
     */
    var reconnectPending: Boolean = false
    /**
     * Selects the 48-byte header, with the length in its second int, over the plain four-byte
     * length for type 64 frames.
     */
    var useExtendedPixelFormat: Boolean = false
    @JvmField
    var isActive: Boolean = false
    /**
     * True only when the final auth status is 0 and, in the older flow, the resolution was known
     * after the screen block.
     */
    var authenticated: Boolean = false
    /**
     * False when the announced name length exceeds 500; authenticate then skips reading the
     * resolution.
     */
    var hasValidDesktopName: Boolean = false
    var isPaused: Boolean = false
    /**
     * Once set, handleHandshakeFailure does nothing and processMessages leaves on its next pass.
     */
    var closing: Boolean = false
    lateinit var activity: SessionActivity
    lateinit var hostDetails: HostDetail
    var controlSocket: Socket? = null
    var eventSocket: Socket? = null
    var inputStream: DataInputStream? = null
    var outputStream: DataOutputStream? = null
    /**
     * processMessages stops once this is null or interrupted; cancelConnection interrupts it and
     * then clears it.
     */
    var readerThread: Thread? = null
    var port: Int = 0
    var clientVersion: Int = 0
    /**
     * Target cursor width in density-independent units; handleRemoteCursor converts it to pixels.
     */
    var scale: Int = 0
    var processed: Int = 0
    @JvmField
    var cursorX: Int = 0
    @JvmField
    var cursorY: Int = 0
    /**
     * handleRemoteCursor scales from these and divides by cursorWidth, so both must be set before
     * a cursor image is handled.
     */
    var cursorHeight: Int = 0
    var cursorWidth: Int = 0
    var connectionOpen: Boolean = false
    /**
     * Set when the host ends the session with type 70 or 71; handleHandshakeFailure then does
     * nothing.
     */
    var cancelled: Boolean = false
    /**
     * Stays -1 unless the host answers 5 during authenticate; a 5 here makes
     * handleHandshakeFailure reconnect instead of falling back to TCP.
     */
    var authResult: Int = UNKNOWN_AUTH_RESULT
    var sessionMode: Int = 0

    /**
     * Reused by processMessages for every message type byte.
     */
    val singleByteBuffer = ByteArray(1)

    /**
     * Receives bytes 4–7 of a type 11 header, which hold the chat length.
     */
    val lengthBuffer = ByteArray(4)

    companion object {

        private const val TAG = "LAN Socket"
        private const val UNKNOWN_AUTH_RESULT = -1
        private const val AUTH_RESULT_VERSION_MISMATCH = 3
        private const val AUTH_RESULT_ALLOW_DENY = 5
        private const val MIN_HOST_VERSION_FOR_KEY = "7.2.6"
        private const val MIN_HOST_VERSION_FOR_MULTI = "7.6.37"
        private const val RETRY_LIMIT = 5
        // RetryLimitTask is posted with this delay when the TCP fallback runs for stored
        // hostOsType "3".
        private const val RETRY_DELAY_MS = 12000L
        // readPayload never allocates more than this up front, whatever length the host announces.
        private const val READ_CHUNK_SIZE = 8192

        // Each pass reads one type byte and consumes exactly the bytes that type defines, so the
        // next read lands on a type byte; unknown types consume nothing more. The loop ends on a
        // 255 byte, a user close or closing. readBytes rethrows, so a failed read leaves by
        // exception after failure handling has started.
        @JvmStatic
        fun processMessages(handler: LanSocketHandler) {
            while (true) {
                // Stop silently once the reader thread is gone or interrupted
                if (handler.readerThread?.isInterrupted != false) {
                    return
                }
                handler.readBytes(handler.singleByteBuffer)
                if (handler.singleByteBuffer[0] == 255.toByte() || SessionConnection.getInstance().isClosedByUser() || handler.closing) {
                    break
                }
                val messageType: Int = handler.singleByteBuffer[0].toInt() and 0xff
                handler.reconnectPending = true
                when (messageType) {
                    // Resolution change: minor 37 and up sends a length-prefixed multi-monitor
                    // block, older minors a fixed 12-byte block for readScreenDimensions.
                    17, 18 -> {
                        DebugLog.log("LAN -> Resolution switch happened $messageType")
                        val connection: SessionConnection = handler as SessionConnection
                        connection.monitorSwitchPending = true
                        if (connection.protocolWriter!!.minorVersion >= 37) {
                            handler.readResolution(true)
                        } else {
                            val bytes = ByteArray(12)
                            handler.readBytes(bytes)
                            handler.readScreenDimensions(bytes)
                        }
                    }

                    // The big-endian length-prefixed payload is read and decoded so the next type
                    // byte lines up.
                    19 -> {
                        val lengthBytes = ByteArray(4)
                        handler.readBytes(lengthBytes)
                        val bytes = handler.readPayload(handler.bytesToInt(lengthBytes))
                        String(bytes)
                    }

                    // A frame request goes out before this frame is read. A length of zero or less
                    // sets closing and interrupts the reader, so the loop returns at its next
                    // check instead of reading a payload.
                    64 -> {
                        (handler as SessionConnection).protocolWriter!!.sendFrameRequest()
                        val length: Int
                        length = if (handler.useExtendedPixelFormat) {
                            val bytes = ByteArray(48)
                            handler.readBytes(bytes)
                            // The 48 bytes are read as twelve little-endian ints; data[1], the
                            // second one, is the payload length.
                            val buffer: IntBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
                            val data = IntArray(buffer.limit())
                            buffer.get(data)
                            data[1]
                        } else {
                            val bytes = ByteArray(4)
                            handler.readBytes(bytes)
                            // little-endian, as the host writes it (ProxySocketListener.sendFrame)
                            DeviceUtils.bytesToInt(bytes)
                        }
                        if (length <= 0) {
                            handler.isActive = false
                            handler.closing = true
                            if (handler.readerThread?.isInterrupted == false) {
                                handler.readerThread!!.interrupt()
                            }
                        } else {
                            val bytes = handler.readPayload(length)
                            handler.handleFrameUpdate(bytes)
                        }
                    }

                    250 -> {
                        val lengthBytes = ByteArray(4)
                        handler.readBytes(lengthBytes)
                        // The bytes are reversed before DeviceUtils.bytesToInt, which the type 64
                        // path reads as little-endian, so this length arrives big-endian; the
                        // UTF-8 payload is then consumed.
                        DeviceUtils.reverseBytes(lengthBytes)
                        val length = DeviceUtils.bytesToInt(lengthBytes)
                        val bytes = handler.readPayload(length)
                        val content = String(bytes, Charsets.UTF_8)
                    }

                    111 -> {
                        DebugLog.log("LAN -> H2V Copy Paste : initiated ")
                        val lengthBytes = ByteArray(4)
                        handler.readBytes(lengthBytes)
                        // Unlike types 11 and 19, this length goes through DeviceUtils.bytesToInt,
                        // not the big-endian bytesToInt of this class.
                        val length = DeviceUtils.bytesToInt(lengthBytes)
                        DebugLog.log("LAN -> H2V Copy Paste : length $length")
                        val bytes = handler.readPayload(length)
                        handler.handleClipboardPaste(bytes)
                    }

                    // Eight-byte header whose bytes 4–7 hold a big-endian length: positive means
                    // that many bytes of chat text, zero or negative is passed on as a chat
                    // status. Example: header 0,0,0,0,0,0,0,12 reads 12 bytes of text.
                    11 -> {
                        val sizeBuffer = ByteArray(8)
                        handler.readBytes(sizeBuffer)
                        System.arraycopy(sizeBuffer, 4, handler.lengthBuffer, 0, 4)
                        val length = handler.bytesToInt(handler.lengthBuffer)
                        if (length > 0) {
                            val bytes = handler.readPayload(length)
                            handler.handleChatText(bytes)
                        } else {
                            handler.handleChatStatus(length)
                        }
                    }

                    // A two-byte body that is only consumed.
                    60 -> {
                        val bytes = ByteArray(2)
                        handler.readBytes(bytes)
                    }

                    // A 20-byte info block whose bytes 12–15 give the big-endian length of the
                    // cursor image that follows. Exceptions here are logged and the loop goes on.
                    59 -> try {
                        val cursorInfo = ByteArray(20)
                        handler.readBytes(cursorInfo)
                        handler.handleCursorInfo(cursorInfo)
                        val lengthBytes = cursorInfo.copyOfRange(12, 16)
                        val length = handler.bytesToInt(lengthBytes)
                        val bytes = handler.readPayload(length)
                        handler.handleRemoteCursor(bytes)
                    } catch (e: Exception) {
                        DebugLog.log("LAN -> Remote cursor Exception : ${e.message}")
                    }

                    // The host or another viewer ended the session: posts ListItem(302), sets
                    // cancelled so later failures don't reconnect or fall back, resets the session
                    // and closes the activity.
                    70, 71 -> {
                        DebugLog.log("LAN -> Host disable messageType received $messageType")
                        val connection = handler as SessionConnection
                        EventBus.getDefault().post(ListItem(302))
                        connection.cancelled = true
                        connection.resetSession()
                        val activity = connection.activity
                        activity.runOnUiThread(ShowClosedMessageTask(activity))
                        DebugLog.log("Session closed from Host/Other Viewer : $messageType")
                        connection.activity.closeSession(true)
                    }
                }
            }
            DebugLog.log("LAN ->  While loop exiting ${handler.singleByteBuffer[0]}")
        }
    }

    /**
     * Writes only if an output stream exists; a failure starts handleHandshakeFailure only when
     * the exception has a message, otherwise it is just logged.
     */
    open fun sendBytes(data: ByteArray) {
        try {
            val stream = this.outputStream
            stream?.write(data)
        } catch (e: Exception) {
            val writeLog = "LAN -> Write exception ${e.message}"
            DeviceUtils.logIfEnabled(writeLog, true, TAG)
            if (e.message != null) {
                handleHandshakeFailure()
            }
        }
    }

    /**
     * Reads the host's four-byte challenge, answers through writeAuthScheme and reads the status
     * into the same buffer. Only if the final status is 0 does it go on to read the desktop name
     * and resolution in the order the negotiated minor requires.
     */
    fun authenticate() {
        try {
            val socket = this.controlSocket
            if (socket != null && socket.isConnected) {
                // A 30-second read timeout makes a silent host raise SocketTimeoutException
                // instead of blocking the handshake.
                socket.soTimeout = 30000
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val buffer = ByteArray(4)
            this.readBytes(buffer)
            val authLog = " LAN -> Authenticating  ${buffer.contentToString()}"
            DeviceUtils.logIfEnabled(authLog, true, TAG)
            (this as SessionConnection).protocolWriter!!.writeAuthScheme(buffer)
            // The status overwrites the challenge in buffer, so handleHostKeyAuthResult below is
            // given the status bytes.
            this.readBytes(buffer)
            var status = this.bytesToInt(buffer)
            DebugLog.log(" LAN -> Host key validation result = $status")
            val appPrefs = AppPrefs.getInstance()
            // Status 3 from a host that isn't type 2: for type-1 hosts at 7.6.37 or later, four
            // more bytes are read and only logged; otherwise the status goes to
            // handleHostKeyAuthResult. Either way status stays 3, so authentication ends false.
            if (status == AUTH_RESULT_VERSION_MISMATCH && !appPrefs.isHostOsType2) {
                if (!this.hostDetails.version.isNullOrEmpty() && !this.hostDetails.hostOs.isNullOrEmpty()) {
                    val isHostSupported = if (appPrefs.isHostOsType2) {
                        DeviceUtils.isVersionAtLeast(this.hostDetails.version, MIN_HOST_VERSION_FOR_KEY)
                    } else if (appPrefs.isHostOsType1) {
                        DeviceUtils.isVersionAtLeast(this.hostDetails.version, MIN_HOST_VERSION_FOR_MULTI)
                    } else {
                        false
                    }
                    DebugLog.log(" LAN -> isHostSupported = $isHostSupported")
                    if (isHostSupported) {
                        val authBlockBuffer = ByteArray(4)
                        this.readBytes(authBlockBuffer)
                        val authValue = DeviceUtils.bytesToInt(authBlockBuffer)
                        DebugLog.log(" LAN -> Auth block value = $authValue")
                    } else {
                        (this as SessionConnection).protocolWriter!!.handleHostKeyAuthResult(buffer)
                    }
                } else {
                    DebugLog.log(" LAN -> Host details are empty")
                    (this as SessionConnection).protocolWriter!!.handleHostKeyAuthResult(buffer)
                }
            } else {
                (this as SessionConnection).protocolWriter!!.handleHostKeyAuthResult(buffer)
                // Status 5 means the host is asking its user to allow or deny: the next four bytes
                // are read into the buffer from DeviceUtils.intToBytes(-1) and parseAuthChallenge
                // turns them into the final status.
                if (status == AUTH_RESULT_ALLOW_DENY) {
                    Log.e(TAG, "authenticate: $status")
                    this.authResult = status
                    val retryBuffer = DeviceUtils.intToBytes(-1)
                    this.readBytes(retryBuffer)
                    Log.e(TAG, "authenticate: ${retryBuffer.contentToString()}")
                    status = parseAuthChallenge(retryBuffer)
                }
            }
            // Any final status other than 0 returns here, leaving the desktop name and resolution
            // unread.
            this.authenticated = status == 0
            if (!this.authenticated) {
                return
            }
            DebugLog.log(" LAN -> Server Minor Value :${(this as SessionConnection).protocolWriter!!.minorVersion}")
            // Minor 37 and up: desktop name, then a multi-monitor resolution. Older: a fixed
            // 24-byte screen block, then desktop name and a single-monitor resolution with an
            // eight-byte header.
            if ((this as SessionConnection).protocolWriter!!.minorVersion >= 37) {
                DebugLog.log(" LAN -> read desktop name ")
                this.readDesktopName()
                DebugLog.log(" LAN -> Valid Desktop Name ? ${this.hasValidDesktopName}")
                if (this.hasValidDesktopName) {
                    this.readResolution(true)
                }
            } else {
                val screenDataBuffer = ByteArray(24)
                this.readBytes(screenDataBuffer)
                DebugLog.log(" LAN -> Reading screen dimensions ")
                this.readScreenDimensions(screenDataBuffer)
                val isResolutionDone = SessionConnection.getInstance().resolutionKnown
                DebugLog.log(" LAN -> resolution isReadDone $isResolutionDone")
                // If the singleton's resolutionKnown is false after the screen block,
                // authentication is marked failed and nothing more is read.
                if (isResolutionDone) {
                    this.readDesktopName()
                    DebugLog.log(" LAN -> Valid Desktop Name ? ${this.hasValidDesktopName}")
                    if (this.hasValidDesktopName) {
                        this.readResolution(false)
                    }
                } else {
                    this.authenticated = false
                    DebugLog.log(" LAN -> read resolution failed ")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.authenticated = false
            // Skipped when the reader thread is interrupted; if readerThread is null the call
            // still happens, and handleHandshakeFailure itself returns at once when closing is
            // already set.
            if (this.readerThread?.isInterrupted != true) {
                this.handleHandshakeFailure()
            }
        }
    }

    /**
     * isActive and closing are set before anything is closed, so the loop and failure handling
     * stop reacting, then the reader is interrupted and dropped. Sockets and streams are closed
     * only when the control socket is connected, and connectionOpen is cleared only if those
     * closes finish without an exception.
     */
    open fun cancelConnection() {
        this.isActive = false
        closing = true
        if (this.readerThread != null) {
            this.readerThread!!.interrupt()
            this.readerThread = null
        }
        try {
            DebugLog.log("LAN -> cancelConnection method called")
            val socket = this.controlSocket
            if (socket != null && socket.isConnected) {
                socket.close()
                this.eventSocket!!.close()
                val stream = this.inputStream
                stream?.close()
                val out = this.outputStream
                out?.close()
            }
            this.connectionOpen = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fixed buffer size matches what is written for versions 2, 3, 4 and 6: a 132-byte head,
     * plus 257 bytes from version 1 (389), 663 from version 3 (1052), 2 from version 4 (1054) and
     * 501 from version 6 (1555). The head is the type byte, userName in a zero-padded 128-byte
     * field, then 0, 2, 0.
     */
    open fun buildClientMessage(messageType: Int, version: Int): ByteArray {
        val zero: Byte = 0
        var block: ByteBuffer
        // Total message size depends on the protocol version
        var size: Int = 132
        if (version != 2) {
            if (version != 3) {
                if (version != 4) {
                    if (version == 6) {
                        size = 1555
                    }
                } else {
                    size = 1054
                }
            } else {
                size = 1052
            }
        } else {
            size = 389
        }
        val bytes = ByteBuffer.allocate(size)
        bytes.put(messageType.toByte())
        block = ByteBuffer.allocate(128)
        block.put(this.userName.toByteArray())
        bytes.put(block.array())
        bytes.put(zero)
        bytes.put(2.toByte())
        bytes.put(zero)
        // A zero byte, a 128-byte zero block and connectionID in a zero-padded 128-byte field.
        if (version > 0) {
            bytes.put(zero)
            block = ByteBuffer.allocate(128)
            java.util.Arrays.fill(block.array(), zero)
            val passwordBuffer = ByteBuffer.allocate(128)
            passwordBuffer.put(this.hostDetails.connectionID.toByteArray())
            bytes.put(block.array())
            bytes.put(passwordBuffer.array())
        }
        // Zero blocks of 256, 127 and 128 bytes, two zero bytes, then zero blocks of 50 and 100;
        // version 4 adds a 1 and the activity's connectionType, and version 6 adds a support flag
        // and the token in a 500-byte field.
        if (version >= 3) {
            block = ByteBuffer.allocate(0x100)
            java.util.Arrays.fill(block.array(), zero)
            bytes.put(block.array())
            block = ByteBuffer.allocate(0x7F)
            java.util.Arrays.fill(block.array(), zero)
            bytes.put(block.array())
            block = ByteBuffer.allocate(128)
            java.util.Arrays.fill(block.array(), zero)
            bytes.put(block.array())
            bytes.put(zero)
            bytes.put(zero)
            block = ByteBuffer.allocate(50)
            java.util.Arrays.fill(block.array(), zero)
            bytes.put(block.array())
            block = ByteBuffer.allocate(100)
            java.util.Arrays.fill(block.array(), zero)
            bytes.put(block.array())
            if (version >= 4) {
                bytes.put(1.toByte())
                bytes.put(this.activity.connectionType.toByte())
                if (version >= 6) {
                    // The same isHostVersionSupported check that picks the 100-byte key block in
                    // writeAuthScheme.
                    val isHostVersionSupported = DeviceUtils.isHostVersionSupported(this.hostDetails.hostOs, this.hostDetails.version)
                    if (isHostVersionSupported) {
                        bytes.put(1.toByte())
                    } else {
                        bytes.put(zero)
                    }
                    block = ByteBuffer.allocate(500)
                    val token = this.hostDetails.token
                    if (token != null) {
                        block.put(token.toByteArray())
                    } else {
                        java.util.Arrays.fill(block.array(), zero)
                    }
                    bytes.put(block.array())
                }
            }
        }
        return bytes.array()
    }

    /**
     * Does nothing once closing or cancelled is set, and sets closing itself first, so repeated
     * read or write failures start recovery once. After cancelConnection it returns if the user
     * closed and the activity's session is already closed; otherwise it reconnects when any
     * message had arrived or the host had asked allow/deny, and falls back to TCP when neither
     * happened.
     */
    fun handleHandshakeFailure() {
        if (!this.closing && !this.cancelled) {
            this.closing = true
            DeviceUtils.logIfEnabled("LAN -> Handshake Failed method called", true, TAG)
            this.cancelConnection()
            val isClosed = SessionConnection.getInstance().isClosedByUser()
            DebugLog.log("LAN -> Session closed by user ? $isClosed")
            if (SessionConnection.getInstance().isClosedByUser()) {
                if (this.activity.isSessionClosed) {
                    return
                }
            }
            if (this.reconnectPending) {
                this.reconnectPending = false
                this.reconnect()
            } else if (this.authResult == AUTH_RESULT_ALLOW_DENY) {
                this.reconnect()
            } else {
                val fallbackLog = "LAN -> Did not connect, going with TCP flow"
                DeviceUtils.logIfEnabled(fallbackLog, true, TAG)
                // Without an initialised activity there is no TCP fallback.
                if (this::activity.isInitialized) {
                    val hostOsType = AppPrefs.getSharedPreferences().getString("hostOsType", "") ?: ""
                    // For hostOsType "3", a RetryLimitTask with limit 5 is posted to run 12
                    // seconds later alongside the TCP attempt.
                    if (hostOsType == "3") {
                        val activity = this.activity
                        val target = RetryLimitTask(activity, RETRY_LIMIT)
                        activity.handler.postDelayed(target, RETRY_DELAY_MS)
                        activity.connectViaTcp()
                    } else {
                        this.activity.connectViaTcp()
                    }
                }
            }
        }
    }

    /**
     * Marks the activity as reconnecting and resets hostKeyAuthResult to 0 before the activity
     * reconnects; nothing happens if activity was never set.
     */
    fun reconnect() {
        if (this::activity.isInitialized) {
            DeviceUtils.logIfEnabled("LAN ->  Re-connection should start", true, TAG)
            val activity = this.activity
            activity.isReconnecting = true
            (this as SessionConnection).protocolWriter!!.hostKeyAuthResult = 0
            activity.reconnect()
        }
    }

    // Big-endian int from the first four bytes
    open fun bytesToInt(data: ByteArray): Int {
        // Example: bytes 0, 0, 1, 244 give 256 + 244 = 500; the mask with 255 keeps negative bytes
        // from sign-extending.
        var value = 0
        var i = 0
        while (i < 4) {
            value = (value shl 8) or (data[i].toInt() and 255)
            i++
        }
        return value
    }

    /**
     * Reads a big-endian length, then that many name bytes, which become pendingText and are
     * posted to the UI. A length above 500 leaves the name bytes unread; a negative length passes
     * the check and readPayload treats it as a failure.
     */
    fun readDesktopName() {
        val lengthBuffer = ByteArray(4)
        this.readBytes(lengthBuffer)
        DebugLog.log(" LAN -> desktop nameLength buffer ${lengthBuffer.contentToString()}")
        val nameLength = this.bytesToInt(lengthBuffer)
        DebugLog.log(" LAN -> Read desktop nameLength  $nameLength")
        if (nameLength > 500) {
            this.hasValidDesktopName = false
        } else {
            this.hasValidDesktopName = true
            DebugLog.log(" LAN -> Read desktop nameLength  $nameLength")
            val nameBytes = this.readPayload(nameLength)
            val desktopName = String(nameBytes)
            val connection = this as SessionConnection
            connection.pendingText = desktopName
            val activity = connection.activity
            activity.runOnUiThread(SetHtmlTextTask(activity, desktopName))
            DebugLog.log(" LAN -> Read desktop name $desktopName")
        }
    }

    /**
     * readFully blocks until the whole array is filled or throws EOFException at end of stream; on
     * any failure handleHandshakeFailure runs before the rethrow. With no inputStream the array is
     * left as it was.
     */
    fun readBytes(data: ByteArray) {
        try {
            val stream = this.inputStream
            stream?.readFully(data)
        } catch (e: Exception) {
            val readLog = "LAN -> readLANMessage exception : ${e.message}"
            DeviceUtils.logIfEnabled(readLog, true, TAG)
            this.handleHandshakeFailure()
            // The caller does not go on as if data had come: a zero-filled status would pass as success.
            throw e
        }
    }

    // Reads a length-prefixed payload in chunks, so memory grows only with the data actually received
    private fun readPayload(length: Int): ByteArray {
        // A negative length starts failure handling and returns an empty array; zero returns an
        // empty array without reading. Example: 20000 bytes are read through an 8192-byte chunk in
        // at least three reads. After a read error or early end of stream, failure handling starts
        // and the bytes received so far are returned.
        if (length < 0) {
            DeviceUtils.logIfEnabled("LAN -> Invalid payload length $length", true, TAG)
            this.handleHandshakeFailure()
            return ByteArray(0)
        }
        val stream = this.inputStream ?: return ByteArray(0)
        val out = ByteArrayOutputStream(minOf(length, READ_CHUNK_SIZE))
        val chunk = ByteArray(minOf(length, READ_CHUNK_SIZE))
        try {
            var remaining = length
            while (remaining > 0) {
                val count = stream.read(chunk, 0, minOf(remaining, chunk.size))
                if (count < 0) {
                    throw EOFException()
                }
                out.write(chunk, 0, count)
                remaining -= count
            }
        } catch (e: Exception) {
            val readLog = "LAN -> readLANMessage exception : ${e.message}"
            DeviceUtils.logIfEnabled(readLog, true, TAG)
            this.handleHandshakeFailure()
        }
        return out.toByteArray()
    }

    /**
     * The length is always the first four header bytes read big-endian; with the eight-byte
     * single-monitor header the last four are consumed and not used. The payload goes to the
     * matching abstract handler.
     */
    fun readResolution(isReadMultipleMonitor: Boolean) {
        val lengthBuffer = ByteArray(if (isReadMultipleMonitor) 4 else 8)
        this.readBytes(lengthBuffer)
        val messageSize = this.bytesToInt(lengthBuffer)
        val sizeBytesStr = " LAN --> readResolution data   ${lengthBuffer.contentToString()} readMultipleMonitor $isReadMultipleMonitor"
        DebugLog.log(sizeBytesStr)
        val messageBuffer = this.readPayload(messageSize)
        if (isReadMultipleMonitor) {
            handleMultiMonitorResolution(messageBuffer)
        } else {
            handleSingleMonitorResolution(messageBuffer)
        }
    }

    abstract fun handleFrameUpdate(bytes: ByteArray)

    abstract fun handleCursorInfo(bytes: ByteArray)

    /**
     * Scales the cursor image so its width is at least scale dp; a cursor already wider keeps its
     * size with scaleFactor 1. Example: densityDpi 320 and scale 16 give 32 px, so a 16×24 cursor
     * becomes 32×48 with scaleFactor 2. Undecodable bytes make decodeByteArray return null and
     * createScaledBitmap throw, which the type 59 branch logs.
     */
    open fun handleRemoteCursor(cursorBytes: ByteArray) {
        val remotePosBitmap = BitmapFactory.decodeByteArray(cursorBytes, 0, cursorBytes.size)
        val width = this.cursorWidth
        val height = this.cursorHeight
        val scaleValue = this.scale.toFloat()
        // Scale value converted to pixels for the device density
        val scaledSize = this.activity.resources.displayMetrics.densityDpi / 160.0f * scaleValue
        val widthValue = width.toFloat()
        val size: IntArray
        if (widthValue > scaledSize) {
            this.scaleFactor = 1.0f
            size = intArrayOf(width, height)
        } else {
            this.scaleFactor = scaledSize / widthValue
            val scaledWidth = scaledSize.toInt()
            size = intArrayOf(scaledWidth, height * scaledWidth / width)
        }
        val scaledRemotePosBitmap = Bitmap.createScaledBitmap(remotePosBitmap, size[0], size[1], true)
        val activity = this.activity
        activity.runOnUiThread(SetBitmapTask(activity, scaledRemotePosBitmap))
    }

    abstract fun handleChatText(bytes: ByteArray)

    abstract fun handleClipboardPaste(bytes: ByteArray)

    /**
     * Turns the four bytes read after an allow/deny status into the final auth status;
     * authenticate counts only 0 as success.
     */
    abstract fun parseAuthChallenge(bytes: ByteArray): Int

    abstract fun handleMultiMonitorResolution(bytes: ByteArray)

    abstract fun handleSingleMonitorResolution(bytes: ByteArray)

    /**
     * Given a 24-byte block during authenticate and a 12-byte block on a resolution switch below
     * minor 37.
     */
    abstract fun readScreenDimensions(bytes: ByteArray)

    /**
     * Receives the zero or negative length from a type 11 chat header.
     */
    abstract fun handleChatStatus(status: Int)
}
