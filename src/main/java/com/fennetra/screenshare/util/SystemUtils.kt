/*
 * Forwards to Logger; @JvmStatic lets Java call SystemUtils.log without INSTANCE.
 */
package com.fennetra.screenshare.util

import app.util.Logger

object SystemUtils {
    /** Writes a line to the host's log file. */
    @JvmStatic
    fun log(msg: String) = Logger.log(msg)
}
