/*
 * An object holding nothing but a log tag constant.
 */
package app.share.client.util

object FileUtils {
    const val TAG = "FileUtils"
}
