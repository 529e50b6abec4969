/*
 * One timing constant; HostActivityTest's unanswered-request test idles 21 s, just past it.
 */
package com.fennetra.screenshare.util

object PropertyConfiguration {
    /** How long (ms) the host user has to answer a viewer's request; under the proxy's 30 s idle timeout. */
    const val PERMISSION_TIMEOUT_PERIOD = 20000L
}
