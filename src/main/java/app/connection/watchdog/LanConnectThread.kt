package app.connection.watchdog

import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils

/**
 * Opens the LAN control and event sockets, runs the handshake, then processes messages only when
 * the connection is open and authenticated.
 */
class LanConnectThread(val session: LanSocketHandler) : Thread() {
    override fun run() {
        try {
            DeviceUtils.logIfEnabled(
                "LAN -> Skip LAN flow ? " + session.isPaused,
                true,
                "LAN Socket"
            )
            // A paused session never opens a socket and goes straight to failure handling.
            if (session.isPaused) {
                session.handleHandshakeFailure()
            } else {
                val hostOs = AppPrefs.sharedPreferences.getString("hostOsType", "")
                // A missing preference counts as empty; host type "3" waits 5 seconds before
                // connecting.
                if ((hostOs ?: "") == "3") {
                    Thread.sleep(5000)
                }
                // Connects out to hostAddress on port, with the event socket on
                // port + 10; each connect times out after 2000 ms.
                if (session.connectsToHost) {
                    session.controlSocket = java.net.Socket()
                    session.controlSocket!!.connect(
                        java.net.InetSocketAddress(
                            session.hostAddress,
                            session.port
                        ),
                        2000
                    )

                    DeviceUtils.logIfEnabled(
                        "LAN -> New Flow is connected ? " + session.controlSocket!!.isConnected(),
                        true,
                        "LAN Socket"
                    )

                    if (session.controlSocket!!.isConnected()) {
                        val type = AppPrefs.sharedPreferences.getString("hostOsType", "")
                        // String.valueOf turns a null preference into "null", which never matches
                        // "2".
                        if (java.lang.String.valueOf(type) == "2") {
                            Thread.sleep(200)
                        }
                        session.eventSocket = java.net.Socket()
                        session.eventSocket!!.connect(
                            java.net.InetSocketAddress(
                                session.hostAddress,
                                session.port + 10
                            ), 2000
                        )
                    }
                } else {
                    // Listens on the same two ports; accept() blocks with no timeout until a peer
                    // connects.
                    val serverSocket = java.net.ServerSocket(session.port)
                    session.controlSocket = serverSocket.accept()
                    DebugLog.log(" LAN -> Old flow is connected ?" + session.controlSocket!!.isConnected())
                    if (session.controlSocket!!.isConnected()) {
                        serverSocket.close()
                        val eventServerSocket =
                            java.net.ServerSocket((session.port + 10))
                        session.eventSocket =
                            eventServerSocket.accept()
                        DebugLog.log(" LAN Audio Socket connected? " + session.eventSocket!!.isConnected())
                        if (session.eventSocket!!.isConnected()) {
                            serverSocket.close()
                            eventServerSocket.close()
                        }
                    }
                }
                // A null eventSocket counts as connected, so then only the control socket decides.
                session.connectionOpen =
                    (session.controlSocket!!.isConnected()
                            && if ((session.eventSocket == null)) true else session.eventSocket!!.isConnected())
                DeviceUtils.logIfEnabled(
                    "LAN ->  is LAN success ? " + session.connectionOpen,
                    true,
                    "LAN Socket"
                )
                if (session.connectionOpen) {
                    session.controlSocket!!.setTcpNoDelay(true)
                    session.controlSocket!!.setKeepAlive(false)
                    // Read timeout in milliseconds; 0 means reads block indefinitely.
                    session.controlSocket!!.setSoTimeout(session.readTimeout)
                    session.inputStream = java.io.DataInputStream(session.controlSocket!!.getInputStream())
                    session.outputStream = java.io.DataOutputStream(session.controlSocket!!.getOutputStream())
                    if (session.connectsToHost) {
                        // A positive count is first sent as decimal text, e.g. 512 becomes the
                        // bytes "512".
                        if (session.clientVersion > 0) {
                            session.sendBytes(session.clientVersion.toString().toByteArray())
                            session.sendBytes(
                                session.buildClientMessage(
                                    session.connectionType,
                                    session.clientVersion
                                )
                            )
                        } else {
                            session.sendBytes(
                                session.buildClientMessage(
                                    session.connectionType,
                                    session.clientVersion
                                )
                            )
                        }
                        session.sendBytes("4".toByteArray())
                        DebugLog.log("LAN -> init data sent")
                        // The version is parsed only when the first byte is positive; bytes are
                        // signed, so values above 127 are skipped.
                        val versionBytes = ByteArray(12)
                        session.readBytes(versionBytes)
                        if (versionBytes[0] > 0) {
                            DebugLog.log(" LAN -> Read version message : " + versionBytes.contentToString())
                            (session as SessionConnection).protocolWriter!!.handleServerVersion(versionBytes)
                        }
                        // The cast throws for any other handler type, which ends in the failure
                        // path below.
                        if ((session as SessionConnection).protocolWriter!!.majorVersion > 0) {
                            DebugLog.log(" LAN -> Server Major in expected range")
                            session.isActive = true
                            session.authenticate()
                        } else {
                            DebugLog.log(" LAN -> Server major not in expected range")
                            session.handleHandshakeFailure()
                        }
                    } else {
                        session.handleHandshakeFailure()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            DebugLog.log(" LAN -> ConnectLAN method exception")
            // Cleared so the message loop below does not run after a failed setup.
            session.authenticated = false

            session.handleHandshakeFailure()
        }
        // A separate try, so errors in the message loop also end in handleHandshakeFailure.
        try {
            if (session.connectionOpen && session.authenticated) {
                LanSocketHandler.processMessages(session)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            session.handleHandshakeFailure()
        }
    }
}
