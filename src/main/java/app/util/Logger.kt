/*
 * Both methods only delegate to UserFeedbackHost; @JvmStatic lets Java call them as static
 * methods.
 */
package app.util

import java.io.File

/** The host's log: lines go to the host log file kept by UserFeedbackHost. */
object Logger {
    @JvmStatic
    fun log(msg: String?) = UserFeedbackHost.writeLog(msg)

    @JvmStatic
    fun logFile(): File = UserFeedbackHost.logFile()
}
