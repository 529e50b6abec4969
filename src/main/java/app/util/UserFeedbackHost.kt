/*
 * Appends timestamped lines to a host log file under the app's files directory in an "AppLogger"
 * folder, with the same on-demand creation and 1 MB reset as the viewer logger but a different
 * file name and line prefix. Every write resolves the file through the logFile getter and goes
 * through writeLog. Unlike the viewer logger, this one requires ScreenShareApplication.appContext
 * to be set.
 */
package app.util

import android.util.Log
import com.fennetra.screenshare.base.ScreenShareApplication
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Calendar

/*
Usage: UserFeedbackHost.writeLog("Message Here..");
 */
object UserFeedbackHost {
    private val TAG = UserFeedbackHost::class.java.simpleName
    private fun createLogFile() {
        try {
            // A null appContext throws NullPointerException here, which the IOException catch does
            // not handle, so it reaches the caller.
            val file = File(ScreenShareApplication.appContext!!.filesDir.absolutePath, "AppLogger")
            if (!file.exists()) {
                file.mkdirs()
            }
            val logFile = File("$file${File.separator}ScreenShareHostLogs.txt")
            logFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilt on every access, which throws the same NullPointerException when appContext is null.
     */
    private val logFile: File
        get() {
            val file = File(
                ScreenShareApplication.appContext!!.filesDir.absolutePath,
                "AppLogger" + File.separator + "ScreenShareHostLogs.txt"
            )
            if (!file.exists()) {
                createLogFile()
            }
            return file
        }

    @JvmStatic
    fun logFile(): File = logFile

    @JvmStatic
    fun writeLog(logContent: String?) {
        val calendar = Calendar.getInstance()
        val dateFormat = DateFormat.getDateTimeInstance()
        val logFile = logFile
        if (logFile.exists()) {
            var buf: FileWriter? = null
            try {
                val logLength = logFile.length()

                // resets the log file once it becomes > 1 MB
                if (logLength > 1 * 1024 * 1024) {
                    // The delete result is logged to Logcat, since a failed delete leaves the
                    // oversized file to be appended to.
                    val isFileDeleted = logFile.delete()
                    Log.e(TAG, "Log file delete status :$isFileDeleted")
                    createLogFile()
                }
                // true to set append to file flag
                buf = FileWriter(logFile, true)
                // Each line reads: date-time, a space, "SS Host:", then the message.
                buf.append(dateFormat.format(calendar.time))
                buf.append(" ")
                buf.append("SS Host:")
                buf.append(logContent)
                buf.append("\n")
                buf.flush()
                buf.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    buf?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
