/*
 * One intent-extra key, shared by the code that builds the capture service's start intent and the
 * code that reads it.
 */
package com.fennetra.screenshare.util

object ConnectionConstants {
    /** Extra of CaptureService's start intent: the capture consent as `arrayOf(resultCode, data)`. */
    const val REMOTE_APP_SCREEN_ROTATION = "remoteAppScreenRotation"
}
