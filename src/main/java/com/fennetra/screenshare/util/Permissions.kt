/*
 * Checks a runtime permission and, when it is missing, starts the system request, whose answer
 * arrives later in the activity's permission callback under the given request code.
 */
package com.fennetra.screenshare.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    /** True when [permission] is held; otherwise asks the user for it under [requestCode] and returns false. */
    @JvmStatic
    fun isPermissionGranted(activity: Activity, requestCode: Int, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }
}
