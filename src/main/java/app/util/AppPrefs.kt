/*
 * Reads and writes app settings through one SharedPreferences instance held by a singleton. The
 * instance must be assigned through mSharedPreferences or sharedPreferences before any getter or
 * setter runs. Every helper goes straight to that instance, and writes use apply(), so they land
 * in memory at once and reach disk in the background.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.fennetra.screenshare.R

object AppPrefs {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mSharedPreferences: SharedPreferences

    /** The same preferences under the name the app and other callers use. */
    var sharedPreferences: SharedPreferences
        /**
         * The JVM name keeps Java callers' accessor from clashing with getSharedPreferences()
         * below.
         */
        @JvmName("sharedPreferences") get() = mSharedPreferences
        set(value) {
            mSharedPreferences = value
        }

    @JvmStatic
    fun getSharedPreferences() = mSharedPreferences

    @JvmStatic
    fun getInstance() = this

    /**
     * Default: touch interaction
     */
    @JvmStatic
    fun isMouseInteraction(context: Context): Boolean {
        val stringRes = context.getString(R.string.label_touch)
        val interactionString = getString("settingsInteraction", stringRes)
        // Any stored value other than the mouse label, including a missing key, counts as touch.
        return interactionString == context.getString(R.string.label_mouse)
    }

    val isLanChecked get() = getBoolean("isLANChecked", true)

    /**
     * The empty default means a missing key matches no OS type.
     */
    val isHostOsType1 get() = getString("hostOsType", "") == "1"

    val isHostOsType2 get() = getString("hostOsType", "") == "2"

    val isHostOsType3 get() = getString("hostOsType", "") == "3"

    val isHostOsType6 get() = getString("hostOsType", "") == "6"

    @JvmStatic
    fun getString(key: String, default: String) = mSharedPreferences.getString(key, default) ?: ""

    @JvmStatic
    fun getBoolean(key: String) = mSharedPreferences.getBoolean(key, false)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean) =
        mSharedPreferences.getBoolean(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) = mSharedPreferences.edit().putString(key, value).apply()

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = mSharedPreferences.edit().putBoolean(key, value).apply()
}
