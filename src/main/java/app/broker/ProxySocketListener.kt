/*
 * A singleton WebSocket listener runs the host side of a relayed screen-share session. Text
 * messages carry JSON results from the relay: "success" marks the link up and sets connectionPhase
 * to INIT_CONNECTION, while anything else resets the connection. Binary messages are dropped until
 * then, and each accepted one restarts a 30-second timeout before connectionPhase routes it to the
 * viewer-type, protocol, auth or in-session step. In-session bytes go through handleMessage, a
 * readState machine where one type byte decides how the next message is read. initialize must run
 * before a session, because it creates the SocketSession used by sendClipboardText.
 */
package app.broker

import android.util.Log
import android.view.KeyCharacterMap
import app.access.isAccessGranted
import app.common.input.keys.ClientUtils
import app.host.json.TouchPointerOverlay
import app.event.ChatEvent
import app.event.HostMessage
import app.util.DeviceUtils
import app.util.AppPrefs
import app.util.Logger
import com.fennetra.screenshare.host.view.HostActivity
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays

object ProxySocketListener : HostLanConnection() {
    private val TAG = ProxySocketListener::class.java.simpleName
    @JvmField
    var socketEstablished = false
    @JvmField
    var isSessionActive = false
    @JvmField
    var isStreaming = false
    @JvmField
    var isPaused = false
    /** 1 while the share screen answers a viewer's request, 0 otherwise; previousStatus keeps the one before. */
    var previousStatus = 0
    /**
     * The setter copies the old value into previousStatus before overwriting, so setting 1 twice
     * leaves both fields at 1.
     */
    var status = 0
        set(value) {
            previousStatus = field
            field = value
        }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.e(TAG, "onClosed: ")
        Logger.log("Proxy connection: onClosed")
        cleanup()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Logger.log("Proxy connection: onClosing: $reason")
        Log.e(TAG, "onClosing: ")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Logger.log("Proxy connection: onFailure")
        Log.e(TAG, "onFailure: ")

        cleanup()
        // When a cancel callback is pending, it runs instead of posting HostMessage 209, and it is
        // cleared so it runs only once.
        if (pendingCancelCallback == null) {
            eventBus.post(HostMessage(209))
        } else {
            pendingCancelCallback?.run()
            pendingCancelCallback = null
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        Log.e(TAG, "onMessage : $text")

        Logger.log("Proxy Socket: onMessage: $text")

        // Text that parses as neither a JSON object nor an array is ignored. An array passes this
        // check, but the JSONObject parse below then throws and is only printed by the catch.
        val isJson: Boolean = let {
            try { JSONObject(text); true } catch (e: JSONException) {
                try {
                    JSONArray(text); true
                } catch (e1: JSONException) {
                    false
                }
            }
        }

        if (isJson) {
            try {
                val jsonObject = JSONObject(text)
                if (jsonObject.has("result")) {
                    // After "success", the next binary message is read as the viewer type.
                    if (ClientUtils.isEqual(jsonObject.getString("result"), "success")) {
                        socketEstablished = true
                        webSocketConnected = true
                        connecting = false
                        connectionPhase = ConnectionPhase.INIT_CONNECTION
                    } else if (ClientUtils.isEqual(jsonObject.getString("result"), "error")) {
                        resetConnection()
                        if (jsonObject.has("desc")) {
                            val error = jsonObject.getString("desc")
                            // Only this exact desc tells the activity and closes the socket with
                            // normal-closure code 1000. Other errors only reset the connection.
                            if (ClientUtils.isEqual(error, "Viewer disconnected..")) {

                                hostActivity?.onViewerDisconnected();
                                webSocket?.close(1000, "Exit")
                            }
                        }
                    } else {
                        resetConnection()
                    }
                } else {
                    resetConnection()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        // Binary frames that arrive before the relay's success result are discarded without
        // restarting the timeout.
        if (!socketEstablished) return
        val data = bytes.toByteArray()
        // Removing and then reposting the task means timeoutTask fires only after 30000 ms pass
        // with no accepted binary message.
        mainHandler.removeCallbacks(timeoutTask)
        mainHandler.postDelayed(timeoutTask, 30000L)
        try {
            when (connectionPhase) {
                ConnectionPhase.INIT_CONNECTION -> {
                    viewerType = String(data, Charsets.UTF_8)
                    Log.e(TAG, "onMessage: hostType: $viewerType")
                    Logger.log("Host type : ${viewerType}")

                    // Non-numeric text throws NumberFormatException, which the catch below
                    // handles. For example, "3" is stored and answered with the protocol version,
                    // while "9" leaves the phase at INIT_CONNECTION.
                    if (Integer.parseInt(viewerType) in 1 .. 6) {
                        AppPrefs.putString("viewerType", viewerType)
                        writeProtocolVersion()
                    }
                }
                ConnectionPhase.WRITE_PROTOCOL -> readProtocol(data)
                ConnectionPhase.WRITE_AUTH_SCHEME -> {
                    validateHostKey(data)
                }
                ConnectionPhase.IN_SESSION -> {
                    handleMessage(data)
                }
                else -> resetConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "onMessage: bytes Exception ${e.message}")
        }
    }


    override fun onOpen(webSocket: WebSocket, response: Response) {
        Logger.log("Proxy connection: onOpen")
        Log.e(TAG, "onOpen: ")
    }

    /**
     * Writes the one-byte message 70 and discards any exception the write throws.
     */
    internal val SendTask: Runnable = Runnable {
        try {
            sendOneByte(70)
        } catch (ignored: Exception) {
        }


    }




    /**
     * Sends three separate messages: type 111, a 4-byte length passed through reverseBytes, then
     * the text. The length counts UTF-8 bytes, not characters, so "é" gives 2. Nothing is sent
     * while socket is null.
     */
    fun sendClipboardText(message: String) {
        socket?.let{
            session ->
            Log.e(session.tag, "copyPasteFromHostToViewer : $message")
            try {
                var b = ByteBuffer.allocate(1)
                b.put(111.toByte())
                session.socket.writeMessage(b.array())

                val messageBytes = message.toByteArray(Charsets.UTF_8)
                val length = messageBytes.size
                b = ByteBuffer.allocate(4)
                b.put(DeviceUtils.intToBytes(length))
                // reverses the buffer's bytes in place
                DeviceUtils.reverseBytes(b.array())
                session.socket.writeMessage(b.array())

                // The buffer is sized from messageBytes and filled by encoding the same string
                // again, so the lengths match.
                b = ByteBuffer.allocate(messageBytes.size)
                b.put(message.toByteArray(Charsets.UTF_8))
                session.socket.writeMessage(b.array())

                Logger.log("Copy paste from host to viewer")
            } catch (e: Exception) {
                Logger.log("Copy paste from host to viewer exception : $e")
                Log.e(session.tag, "copy paste HOST to VIEWER exception : $e")
                e.printStackTrace()
            }
        }

    }

    /**
     * With lanConnected the write runs on a new thread; otherwise it runs on the caller's thread.
     */
    fun sendOneByteAsync() {
        if (lanConnected) {
            Thread(SendTask).start()
            return
        }
        SendTask.run()
    }

    /**
     * Clears every session flag and creates a new SocketSession, so any state left from an earlier
     * session does not carry over.
     */
    fun initialize(mGeneratedKey: String, activity: HostActivity) {
        generatedKey = mGeneratedKey
        hostActivity = activity
        connecting = false
        socketEstablished = false
        isSessionActive = false
        isStreaming = false
        isPaused = false
        socket = SocketSession(this)
        // Input is carried out only with remote control granted; until then the viewer's touches are just shown
        hostReady = isAccessGranted(activity)
        touchController = TouchPointerOverlay(activity)
        // preload the key character map of the virtual keyboard
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
    }

    /** One encoded frame to the viewer: type 64, its length (4 bytes LE), the H.264 bytes. */
    fun sendFrame(frame: ByteArray) = synchronized(this) {
        // Holding the object's lock keeps the three writes of one frame from interleaving with
        // another sendFrame or sendAlive. For example, a 1000-byte frame goes out as [64], the
        // reversed bytes of 1000, then the frame.
        writeMessage(byteArrayOf(64))
        writeMessage(DeviceUtils.reverseBytes(DeviceUtils.intToBytes(frame.size)))
        writeMessage(frame)
    }

    /** No new screen image: tells the viewer the host is alive (type 60). */
    fun sendAlive() = synchronized(this) {
        writeMessage(byteArrayOf(60))
        // The alive signal is two messages: [60], then [60, 114].
        writeMessage(byteArrayOf(60, 114))
    }

    fun sendOneByte(byteMessage: Int) {
        writeMessage(byteArrayOf(byteMessage.toByte()))
        Log.d(TAG, "oneByteMessage: done sending one byte message : $byteMessage")
        Logger.log("one byte message : $byteMessage")
    }


    /**
     * In MESSAGE state, types 4, 5, 112 and 11 only switch readState so the following message is
     * read as their payload. Types 126, 68 and 123 call the activity at once, and unknown types
     * are only logged.
     */
    fun handleMessage(message: ByteArray) {
        when(readState) {
            ReadState.MESSAGE -> {
                // Masking with 0xff turns the signed byte into 0..255, so a byte of -112 reads as
                // 144.
                val messageType = message[0].toInt().and(0xff)
                Log.i("MSG_TYPE", "message received: $messageType")

                // message type codes sent by the viewer
                when (messageType) {
                    4 -> {
                        readState = ReadState.KEY_EVENT
                    }
                    5 -> {
                        readState = ReadState.MOUSE_EVENT
                    }



                    112 -> {
                        readState = ReadState.COPY_PASTE_LENGTH
                    }
                    11 -> {
                        Log.e(TAG, Arrays.toString(message))
                        readState = ReadState.CHAT_MSG_TYPE
                    }
                    126 -> {
                        hostActivity?.onStatsDataRequested()
                    }
                    68 -> {
                        Log.e("FRAME_CHECK", "FRAME_CHECK received 68")
                        hostActivity?.onFrameCheckReceived()
                    }
                    123 -> {
                        hostActivity?.onSystemDialogBlock()
                    }

                    else -> {
                        Log.e(TAG, "ELSE part: ${Arrays.toString(message)}")
                    }
                }
            }

            ReadState.KEY_EVENT -> {
                handleKeyEvent(message)
            }

            ReadState.MOUSE_EVENT -> {
                handleMouseEvent(message)
            }
            // The content of the length message is not used; the data message's own size stands in
            // for it.
            ReadState.COPY_PASTE_LENGTH -> {
                readState = ReadState.COPY_PASTE_DATA
            }
            ReadState.COPY_PASTE_DATA -> {
                readState = ReadState.MESSAGE
                hostActivity?.onClipboardDataReceived(message)
            }

            ReadState.CHAT_MSG_TYPE->{
                // ByteBuffer reads bytes 4..7 big-endian. A message shorter than 8 bytes throws,
                // the onMessage catch handles it, and readState stays at CHAT_MSG_TYPE.
                val messageType = ByteBuffer
                    .wrap(message.copyOfRange(4, 8))
                    .getInt()

                // A non-negative value means chat text follows in the next message. -1 posts
                // HostMessage 203, and any other negative value is posted as a ChatEvent.
                if(messageType >= 0) readState = ReadState.CHAT_MSG_DATA
                else {
                    if( messageType == -1) {
                        eventBus.post(HostMessage(203))
                    } else {
                        eventBus.post(ChatEvent(messageType))
                    }
                    readState = ReadState.MESSAGE
                }
            }
            // The whole message is decoded as UTF-8 text, and readState then returns to MESSAGE.
            ReadState.CHAT_MSG_DATA ->{
                val messageData = String(message, StandardCharsets.UTF_8)
                Log.e(TAG, messageData)
                eventBus.post(ChatEvent(msg = messageData))
                readState = ReadState.MESSAGE
            }
            else -> {
            }
        }
    }

}
