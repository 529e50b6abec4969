/*
 * Decides whether remote input through the gesture accessibility service is supported on this
 * device and whether it is currently allowed. Support holds when the Knox API answers, or on API
 * levels 26 through 29 on a device that is not an Arc device. Access holds when a stored license
 * flag is set. Otherwise, up to API 29, the service must appear in the system's list of enabled
 * accessibility services.
 */
package app.access

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.util.DeviceUtils
import app.util.AppPrefs
import com.fennetra.screenshare.host.remotecontrol.GlobalGestureService
import com.samsung.android.knox.EnterpriseDeviceManager

fun isServiceSupported(context: Context): Boolean {
    // Because && binds tighter than ||, Knox alone is enough; otherwise the SDK must be 26 to 29
    // inclusive and the device must not be an Arc device.
    return isKnoxAvailable() || Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 29 && !DeviceUtils.isArcDevice(context)
}

fun isAccessGranted(context: Context): Boolean {
    // The license flag bypasses every later check, including the API level cap.
    if (AppPrefs.mSharedPreferences.getBoolean("is_license_activated", false)) {
        return true
    }
    var serviceEnabled = false
    // Above API 29 this returns false without reading any settings, even if the service is
    // enabled.
    if (Build.VERSION.SDK_INT > 29) {
        return false
    }
    // Look for the gesture service among the enabled accessibility services
    val service = context.packageName + "/" + GlobalGestureService::class.java.canonicalName
    // Stays 0 when the setting is missing, so a missing setting counts as accessibility being off.
    var accessibilityEnabled = 0
    try {
        accessibilityEnabled = Settings.Secure.getInt(
            context.applicationContext.contentResolver,
            "accessibility_enabled"
        )
    } catch (e: Settings.SettingNotFoundException) {
    }
    val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')
    // Only an exact value of 1 is read as on.
    if (accessibilityEnabled == 1) {
        val settingValue = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                "enabled_accessibility_services"
            )
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue)
            while (true) {
                if (!mStringColonSplitter.hasNext()) {
                    break
                }
                // Entries are compared whole: "pkg/a.B:other/x.Y" yields "pkg/a.B", then
                // "other/x.Y", and a partial match does not count.
                if (mStringColonSplitter.next() == service) {
                    serviceEnabled = true
                    break
                }
            }
        }
    }
    return serviceEnabled
}

fun isKnoxAvailable(): Boolean {
    return try {
        // The returned level is discarded; the only test is whether this call throws a
        // RuntimeException.
        EnterpriseDeviceManager.getAPILevel()
        true
    } catch (e: RuntimeException) {
        false
    }
}
