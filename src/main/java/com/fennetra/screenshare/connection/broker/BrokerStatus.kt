/*
 * Three states that the host moves through as a viewer connects.
 */
package com.fennetra.screenshare.connection.broker

/** Where the host stands with the broker: idle, answering a viewer's connect request, or in a session. */
enum class BrokerStatus {
    ACTIVE_IDLE,
    RESPONDING_TO_CONNECT,
    ACTIVE_CONNECTED
}
