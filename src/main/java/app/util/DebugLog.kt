/*
 * Appends timestamped lines to a viewer log file kept under the app's files directory in an
 * "AppLogger" folder. Every write resolves the file through the logFile getter, which creates the
 * folder and file on demand. All public entry points funnel into writeLog, which resets the file
 * once it grows past 1 MB. IOExceptions are printed and never reach callers.
 */
package app.util

import com.fennetra.screenshare.base.ScreenShareApplication
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Calendar

/*
Usage: DebugLog.writeLog("Message Here..");
 */
object DebugLog {
    private val TAG = DebugLog::class.java.simpleName
    private fun createLogFile() {
        try {
            // When appContext is null, the parent is null and the path resolves relative to the
            // process working directory.
            val file = File(ScreenShareApplication.appContext?.filesDir?.absolutePath, "AppLogger")
            if (!file.exists()) {
                file.mkdirs()
            }
            val logFile = File("$file${File.separator}ScreenShareViewerLogs.txt")
            logFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * A new File is built on every access, so a file deleted elsewhere is recreated on the next
     * write.
     */
    private val logFile: File
        get() {
            val file = File(
                ScreenShareApplication.appContext?.filesDir?.absolutePath,
                "AppLogger" + File.separator + "ScreenShareViewerLogs.txt"
            )
            if (!file.exists()) {
                createLogFile()
            }
            return file
        }

    @JvmStatic
    fun log(msg: String?) = writeLog(msg)

    @JvmStatic
    fun d(msg: String?) = writeLog(msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) = writeLog("$tag : $msg")

    @JvmStatic
    fun logTag(tag: String?) = writeLog(tag)

    @JvmStatic
    fun logFile(): File = logFile

    @JvmStatic
    fun writeLog(logContent: String?) {

        val calendar = Calendar.getInstance()
        val dateFormat = DateFormat.getDateTimeInstance()
        val logFile = logFile
        // If creation failed, the message is dropped silently.
        if (logFile.exists()) {
            var buf: FileWriter? = null
            try {
                val logLength = logFile.length()

                // resets the log file once it becomes > 1 MB
                if (logLength > 1 * 1024 * 1024) {
                    logFile.delete()
                    createLogFile()
                }
                // true to set append to file flag
                buf = FileWriter(logFile, true)
                // Each line reads: locale date-time, a space, the fixed prefix, then the message
                // (a null message is written as "null").
                buf.append(dateFormat.format(calendar.time))
                buf.append(" ")
                buf.append("Screen Sharing Viewer :")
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
