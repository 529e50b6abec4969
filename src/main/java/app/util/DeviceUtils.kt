/*
 * Groups Android helpers for the app: feature and version checks, screen size and orientation from
 * the default display, byte-order conversion, keyboard control, a circular reveal, network state,
 * logging and small string parsing. The only shared state is statusBarHeight, which
 * getStatusBarHeight fills and getScreenSize uses through it. bytesToInt relies on reverseBytes,
 * so it reads an array in the opposite byte order to the one intToBytes writes. The host checks
 * compare dotted versions through isVersionAtLeast.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.fennetra.screenshare.R
import com.fennetra.screenshare.base.ScreenShareApplication
import com.fennetra.screenshare.session.view.SessionActivity
import com.google.android.material.snackbar.Snackbar
import java.net.URLEncoder

object DeviceUtils {
/**
 * Cached status bar height in pixels. While it is 0, getStatusBarHeight looks it up again on each
 * call, so a result of 0 is never really cached.
 */
var statusBarHeight = 0

@JvmStatic
fun isArcDevice(ctx: Context): Boolean {
    val pMan = ctx.packageManager
    return pMan.hasSystemFeature("org.chromium.arc.device_management")
}

@JvmStatic
fun showToast(ctx: Context?, msg: String?) {
    // A null context shows nothing.
    if (ctx == null) return
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}

@JvmStatic
fun getAppVersionName(ctx: Context): String? {
    var version: String? = null
    try {
        version = ctx.packageManager.getPackageInfo(
            ctx.packageName,
            0
        ).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // The failure is only printed, and the function returns null.
        e.printStackTrace()
    }
    return version
}

@JvmStatic
fun getStatusBarHeight(ctx: Context): Int {
    var result: Int = 0
    if (statusBarHeight == 0) {
        var resId: Int = 0
        var statusBarHeightInPx: Int = 0
        // Below API 24 this returns 0 without setting the cache.
        if (Build.VERSION.SDK_INT < 24) {
            return 0
        }
        resId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = ctx.resources.getDimensionPixelSize(resId)
        }
        statusBarHeightInPx = ((24f * (ctx.resources.displayMetrics.densityDpi / 160f))).toInt()
        // Heights up to 24dp count as no status bar. At densityDpi 480 the limit is 24 * 3 = 72px,
        // so a 72px bar gives 0 and a 96px bar is kept.
        if (result <= statusBarHeightInPx) {
            result = 0
        }
        statusBarHeight = result
    }
    return statusBarHeight
}

@JvmStatic
fun getScreenSize(ctx: Context): IntArray {
    var displayMetrics: DisplayMetrics = DisplayMetrics()
    var windowManager: WindowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    var display: Display = windowManager.defaultDisplay
    var size: Point = Point()
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    // getRealSize gives the full display size. Metrics are used only if it reports a zero side.
    display.getRealSize(size)
    screenWidth = size.x
    screenHeight = size.y
    if (screenWidth == 0 || screenHeight == 0) {
        display.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }
    val orientation = ctx.resources.configuration.orientation
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        // In portrait the bar is taken off the height, otherwise off the width. For example,
        // 1080x2340 in portrait with a 96px bar returns [2244, 1080], with height first.
        screenHeight -= getStatusBarHeight(ctx)
    } else {
        screenWidth -= getStatusBarHeight(ctx)
    }
    return intArrayOf(screenHeight, screenWidth)
}

@JvmStatic
fun getScreenOrientation(ctx: Context): Int {
    var displayMetrics: DisplayMetrics = DisplayMetrics()
    var windowManager: WindowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    var display: Display = windowManager.defaultDisplay
    var size: Point = Point()
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    // The size is read as in getScreenSize but without the bar subtraction, so the orientation
    // comes from the display's shape alone.
    display.getRealSize(size)
    screenWidth = size.x
    screenHeight = size.y
    if (screenWidth == 0 || screenHeight == 0) {
        display.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }
    // Portrait when taller than wide, otherwise landscape, square included.
    if (screenHeight > screenWidth) {
        return Configuration.ORIENTATION_PORTRAIT
    } else {
        return Configuration.ORIENTATION_LANDSCAPE
    }
}

@JvmStatic
fun reverseBytes(bytes: ByteArray): ByteArray {
    // Swaps in place from both ends and returns the same array. An odd length leaves the middle
    // byte as it is, and an empty array returns at once.
    var i: Int = bytes.size - 1
    var j: Int = 0
    while (i > j) {
        var tmp: Byte = bytes[i]
        bytes[i] = bytes[j]
        bytes[j] = tmp
        j++;
        i--
    }
    return bytes
}

@JvmStatic
fun intToBytes(a: Int): ByteArray {
    var ret: ByteArray = ByteArray(4)
    // Big-endian: 0x01020304 becomes [1, 2, 3, 4].
    ret[3] = (a and 0xFF).toByte()
    ret[2] = (a shr 8 and 0xFF).toByte()
    ret[1] = (a shr 16 and 0xFF).toByte()
    ret[0] = (a shr 24 and 0xFF).toByte()
    return ret
}

@JvmStatic
fun bytesToInt(buf: ByteArray): Int {
    // reverseBytes changes buf itself, so the caller's array ends up reversed. The loop then reads
    // four bytes most significant first, which makes [4, 3, 2, 1] give 0x01020304. Fewer than four
    // bytes throws ArrayIndexOutOfBoundsException, and with more only the last four count.
    var buf_s: ByteArray = reverseBytes(buf)
    var i: Int = 0
    var value: Int = 0
    i = 0
    while (i < 4) {
        value = (value shl 8) or (buf_s[i].toInt() and 0xff)
        i++;
    }
    return value
}

@JvmStatic
fun revealView(viewRoot: View, cx: Int, show: Boolean, listener: SessionActivity.RevealCallback) {
    viewRoot.run {
        val cy = height / 2
        // The circle is centred at cx and mid-height. Its radius is the larger distance from cx to
        // a side edge: width 1000 and cx 300 give 700.
        val finalRadius = Math.max(width - cx, cx)

        var anim = if (show)
            ViewAnimationUtils.createCircularReveal(
                this,
                cx,
                cy,
                0f,
                finalRadius.toFloat()
            )
        else ViewAnimationUtils.createCircularReveal(
            this, cx,
            cy, finalRadius.toFloat(), 0f
        )
        anim.duration = 500
        anim.addListener(RevealAnimatorListener(listener))
        if (show) {
            // The view is shown before a reveal so it can grow. When hiding, this code leaves
            // visibility unchanged.
            this.visibility = View.VISIBLE
        }
        anim.start()
    }

}

@JvmStatic
fun showKeyboard(ctx: Context, v: View) {
    try {
        var inputManager: InputMethodManager? =
            ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A service that is null or not an InputMethodManager makes this a no-op. Other exceptions
        // are printed and swallowed.
        inputManager?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

@JvmStatic
fun hideKeyboard(ctx: Context?, v: View?) {
    try {
        var inputManager: InputMethodManager? =
            ctx?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A null context or view does nothing.
        if (inputManager != null && v != null)
            inputManager?.hideSoftInputFromWindow(v.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

@JvmStatic
fun isHostVersionSupported(osType: String?, version: String?): Boolean {
    var sufficientVersion: Boolean = false
    // Type is matched by name or leading digit: MAC or 2 needs 7.6.34, Win or 1 needs 7.6.49,
    // Linux or 6 needs 4.4.0. Any other or null type gives false.
    if (osType?.startsWith("MAC") == true || osType?.startsWith("2") == true)
        sufficientVersion = isVersionAtLeast(version, "7.6.34")
    else if (osType?.startsWith("Win") == true || osType?.startsWith("1") == true)
        sufficientVersion = isVersionAtLeast(version, "7.6.49")
    else if (osType?.startsWith("Linux") == true || osType?.startsWith("6") == true)
        sufficientVersion = isVersionAtLeast(version, "4.4.0")
    return sufficientVersion

}

@JvmStatic
fun isVersionAtLeast(resultantVersion: String?, requiredVersion: String): Boolean {
    // Null or empty input on either side gives false without parsing.
    if (resultantVersion != null && resultantVersion.isNotEmpty() && requiredVersion.isNotEmpty()) {
        // Compared part by part as numbers: "7.7.0" is at least "7.6.34", "7.6.5" is not. A
        // non-numeric part throws NumberFormatException.
        val have = resultantVersion.split(".").map { it.trim().toInt() }
        val need = requiredVersion.split(".").map { it.trim().toInt() }
        for (i in 0 until maxOf(have.size, need.size)) {
            // Missing parts count as 0, so 7.6 equals 7.6.0. The first differing part decides, and
            // equal versions return true.
            if (have.getOrElse(i) { 0 } != need.getOrElse(i) { 0 }) return have.getOrElse(i) { 0 } > need.getOrElse(i) { 0 }
        }
        return true
    }
    return false
}

@JvmStatic
fun isNetworkConnected(ctx: Context?): Boolean {
    // A null context gives false.
    var cm: ConnectivityManager? =
        ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    var activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
    if (activeNetwork != null && activeNetwork?.isConnected == true) {
        return true
    } else {
        return false
    }
}

@JvmStatic
fun isKeyboardVisible(activity: Activity): Boolean {
    var isVisible = false
    var r = Rect()
    //r will be populated with the coordinates of your view that area still visible.
    var view = activity.findViewById<View>(android.R.id.content)
    view.getWindowVisibleDisplayFrame(r)

    var screenHeight = view.rootView.height
    // The keyboard height is taken as the root height minus the bottom of the visible frame.
    var keypadHeight = screenHeight - r.bottom

    // It counts as shown above 15% of the root height: a 2000px root with visible bottom 1200
    // gives 800, which is more than 300.
    if (keypadHeight > screenHeight * 0.15) {
        isVisible = true
    }
    return isVisible
}

@JvmStatic
fun logIfEnabled(logMsg: String, isLoggingEnabled: Boolean, flag: String) {
    // The tag goes to DebugLog on every call. The message goes to Log.e only when logging is
    // enabled.
    DebugLog.logTag(flag)
    if (isLoggingEnabled) {
        Log.e(flag, logMsg)
    }
}

@JvmStatic
fun isHostOsSupported(): Boolean {
    // A missing or null value reads as empty and gives false.
    when (AppPrefs.mSharedPreferences.getString("hostOsType", "") ?: "") {
        "4", "3" -> return true
        else -> return false
    }
}

@JvmStatic
fun parseKeyNames(shortcutKey: String?): ArrayList<String> {
    val shortcutValArr: ArrayList<String> = arrayListOf()
    // "a:1,b:2" gives [a, b] and "a:1" gives [a]. Items without a colon are skipped.
    if (shortcutKey != null && shortcutKey.contains(":")) {
        val mainStrArr = shortcutKey.split(",")
        for (item in mainStrArr) {
            if (item.contains(":")) {
                val strArr = item.split(":")
                // Only the text before the first colon is kept, so a:1:2 gives a, and :1 adds an
                // empty string.
                shortcutValArr.add(strArr[0])
            }
        }
    }
    return shortcutValArr
}

@JvmStatic
fun isLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

@JvmStatic
fun isTablet(): Boolean = ScreenShareApplication.appContext?.resources?.getBoolean(R.bool.isTablet) == true

/** Writes the message to the viewer log file when logging is enabled. */
@JvmStatic
fun writeLog(msg: String?, isLoggingEnabled: Boolean, ctx: Context?) {
    if (isLoggingEnabled) DebugLog.writeLog(msg)
}

/**
 * Null encodes as an empty string. Spaces become + because URLEncoder uses form encoding.
 */
@JvmStatic
fun urlEncode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

@JvmStatic
fun showSnackbar(view: View, msgRes: Int) {
    // msgRes is a string resource id.
    Snackbar.make(view, msgRes, Snackbar.LENGTH_SHORT).show()
}
}
