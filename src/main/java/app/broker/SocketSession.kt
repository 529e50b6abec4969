/*
 * Holds the listener that clipboard writes go through, plus a log tag.
 */
package app.broker

class SocketSession(mSocket: ProxySocketListener){
    var socket: ProxySocketListener = mSocket
    val tag = SocketSession::class.java.simpleName


}
