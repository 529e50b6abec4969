/*
 * Turns a license status broadcast into one activation result on the default EventBus. For the
 * expected action it reads the error code: 0 sets "is_license_activated" to true and posts
 * HostMessage(212, true), while every other code, and any other or missing intent, goes through
 * reportFailure, which posts HostMessage(212, false). Each broadcast therefore produces exactly
 * one event.
 */
package app.license.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.event.HostMessage
import app.util.AppPrefs
import org.greenrobot.eventbus.EventBus

class SamsungLicenceReceiver : BroadcastReceiver() {
    val TAG: String = "SamsungLicenceReceiver"

    override fun onReceive(context: Context, intent: Intent?) {
        // For a null intent the safe call gives null and Kotlin's String?.equals returns false, so
        // a null intent and any other action both reach the else branch.
        if (intent?.action.equals("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")) {
            // A missing extra yields -1, which matches no listed code and falls to the else branch
            // as a failure.
            val errorCode = intent!!.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", -1)
            intent.getStringExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS")
            when (errorCode) {
                101 -> reportFailure("KLM null params")
                501 -> reportFailure("klm_network_disconnected")
                301 -> reportFailure("err_klm_internal")
                401 -> reportFailure("err_klm_internal_server")
                203 -> reportFailure("err_klm_licence_terminated")
                201 -> reportFailure("err_klm_licence_invalid_license")
                204 -> reportFailure("err_klm_invalid_package_name")
                205 -> reportFailure("KLM not current date")
                502 -> reportFailure("KLM Network general")
                102 -> reportFailure("KLM unknow")
                601 -> reportFailure("User disaggreed licence aggrement")
                0 -> {
                    // The flag is stored before the event is posted, so a subscriber reading the
                    // preference while handling the event sees true.
                    AppPrefs.mSharedPreferences.edit().putBoolean("is_license_activated", true).apply()

                    EventBus.getDefault().post(
                        HostMessage(
                            212,
                            true
                        )
                    )
                }
                else -> {
                    reportFailure("Code unknown: " + errorCode + " - " + intent!!.getStringExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS"))
                }
            }

        } else {
            reportFailure("Intent is null")
        }
    }

    /**
     * Reports a failed activation by posting the activation status event with status false.
     */
    fun reportFailure(reason: String) {
        EventBus.getDefault().post(
            HostMessage(
                212,
                false
            )
        )
    }
}
