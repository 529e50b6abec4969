/*
 * The broker socket reports each text message and any failure or close through these methods.
 */
package app.screenshare.viewer

/**
 * Callbacks of ScreenShareBrokerSocket: each broker text message, and a failure or close of the
 * socket.
 */
interface BrokerListener {
    fun onSocketMessage(message: String)

    fun onConnectionError()

    /** Clears the access ID field and its saved history; only the viewer screen has one. */
    fun clearAccessId() {}
}
