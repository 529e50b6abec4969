/*
 * Runs the client side of a versioned handshake over a SessionConnection and sends a few small
 * client messages. handleServerVersion parses the host's version, picks the minor version this
 * client answers with from the host OS type and host app version, and writes the reply. After
 * that, writeAuthScheme sends the host key shifted by a host-supplied offset, and
 * handleHostKeyAuthResult reacts to the status that comes back. The minorVersion left here is
 * shared state: the socket layer compares it with 37 to choose its resolution and desktop-name
 * flow, so the version exchange must happen before authentication.
 */
package app.connection.watchdog

import app.session.handlers.SetHtmlTextTask
import app.util.AppPrefs
import app.util.DebugLog
import app.util.DeviceUtils
import com.fennetra.screenshare.R
import remote.session.data.HostDetail

/**
 * hostKey is what writeAuthScheme encodes; this hostDetails drives that method's buffer size,
 * while handleServerVersion reads connection.hostDetails instead.
 */
open class LanProtocolHandler(val connection: SessionConnection, var hostKey: String, var hostDetails: HostDetail) {
    var protocolVersionString: String? = null
    var secondScreenResolution: String? = null
    // "W*H" of the host's first screen (readScreenDimensions); secondScreenResolution then holds the second one's
    var firstScreenResolution: String? = null
    var monitorCount: Int = 0
    var currentMonitor: Int = 0
    /**
     * Parsed from the host's version message; minorVersion is then overwritten with the value this
     * client replies with, and that reply value is what later checks against 37 see.
     */
    var majorVersion: Int = 0
    var minorVersion: Int = 0
    /**
     * Last status seen by handleHostKeyAuthResult: 0 success, 5 waiting on the host's allow/deny
     * prompt, anything else failure; reconnect in LanSocketHandler sets it back to 0.
     */
    var hostKeyAuthResult: Int = 0

    /**
     * Returns text up to, not including, the count-th occurrence of delimiter, or the whole text
     * when there are fewer. Each search starts at index + 1, so a delimiter at position 0 is never
     * counted. Example: ("a,b,c", ",", 2) finds commas at 1 and 3 and returns "a,b"; with count 0
     * the loop never runs, index stays 0 and the result is "".
     */
    fun substringUpToNth(text: String, delimiter: String, count: Int): String {
        var index = 0
        for (i in 0 until count) {
            index = text.indexOf(delimiter, index + 1)
            if (index == -1) {
                break
            }
        }
        return if (index == -1) text else text.substring(0, index)
    }

    /**
     * Reads the first four bytes as a big-endian signed int, masking each with 255 so negative
     * bytes don't sign-extend. Example: {0, 0, 1, 2} gives 258 and four 0xFF bytes give -1. Fewer
     * than four bytes throws.
     */
    open fun bytesToInt(bytes: ByteArray): Int {
        var integer = 0
        for (i in 0..3) {
            integer = integer shl java.lang.Byte.SIZE or (bytes[i].toInt() and 255)
        }
        return integer
    }

    /**
     * Decodes with the platform default charset, keeps the name as the connection's pendingText
     * and posts it through runOnUiThread so the view changes on the UI thread.
     */
    open fun handleDesktopName(bytes: ByteArray) {
        val desktopName = String(bytes)
        connection.pendingText = desktopName
        val activity = connection.activity
        activity.runOnUiThread(
            SetHtmlTextTask(activity, desktopName)
        )
        DeviceUtils.logIfEnabled("Desktop Name : $desktopName", true, TAG)
    }

    open fun sendFrameRequest() {
        // A one-byte message with no body; processMessages sends it each time a type 64 message
        // arrives, before reading that frame.
        val payload = byteArrayOf(68)
        connection.send(payload)
    }

    open fun handleServerVersion(bytes: ByteArray) {
        // Version digits are ASCII, e.g. "RFB 003.008"
        majorVersion = (bytes[4] - 48) * 100 + (bytes[5] - 48) * 10 + (bytes[6] - 48)
        // Digits sit at offsets 4–6 and 8–10, so bytes must hold at least 11; each digit is its
        // ASCII code minus 48, so "003" gives 0*100 + 0*10 + 3 = 3.
        minorVersion = (bytes[8] - 48) * 100 + (bytes[9] - 48) * 10 + (bytes[10] - 48)
        DeviceUtils.logIfEnabled("Server major & minor received : major : $majorVersion minor : $minorVersion", true, TAG)
        // Only majors 3, 4, 6, 7 and 8 are accepted; any other sets rfbState to 21 and no reply is
        // sent.
        if (majorVersion != 3 && majorVersion != 4 && majorVersion != 6 && majorVersion != 7 && majorVersion != 8) {
            connection.rfbState = 21
            DeviceUtils.logIfEnabled("Protocol -> Server major is not in expected range", true, TAG)
        } else {
            // For majors 6–8 the reply minor is 38 when the host passes the support checks below,
            // 36 when it doesn't, and 35 when the stored hostOsType is not "6" and the host
            // version is below 7.4.0.
            if (majorVersion != 3 && majorVersion != 4) {
                val version = (connection.hostDetails.version)
                val hostOsType = AppPrefs.getSharedPreferences().getString("hostOsType", "") ?: ""
                if (hostOsType == "6" || DeviceUtils.isVersionAtLeast(version, "7.4.0")) {
                    // This is the connection's hostDetails, not this handler's own hostDetails
                    // property.
                    val hostDetails = connection.hostDetails
                    val hostOsVersion = hostDetails.hostOsVersion
                    val hostVersion = hostDetails.version
                    var isSupported = false
                    // Both version strings must be present; if either is null or empty,
                    // isSupported stays false and the reply minor is 36.
                    if (hostOsVersion != null && !hostOsVersion.isEmpty() && hostVersion != null && !hostVersion.isEmpty()) {
                        val appPrefs = AppPrefs.getInstance()
                        isSupported = if (appPrefs.isHostOsType2) {
                            DeviceUtils.isVersionAtLeast(hostVersion, "7.5.8")
                        } else {
                            if (!appPrefs.isHostOsType6) {
                                if (appPrefs.isHostOsType1 && (hostOsVersion.replace(".", "")).toDouble().compareTo(
                                        ("6.1").replace(".", "").toDouble()) >= 0) {
                                    DeviceUtils.isVersionAtLeast(hostVersion, "7.5.5")
                                } else {
                                    false
                                }
                            } else {
                                true
                            }
                        }
                    }
                    minorVersion = if (isSupported) {
                        38
                    } else {
                        36
                    }
                } else {
                    minorVersion = 35
                }
            } else {
                // Majors 3 and 4 always reply with minor 38; a host that offered minor 37 also
                // sets resumeRequested.
                if (minorVersion == 37) {
                    this.connection.resumeRequested = true
                }
                minorVersion = 38
            }
            // Major 3 with minor 38 gives "RFB 003.038\n"; the fixed "00" and ".0" assume a
            // one-digit major and a two-digit minor.
            val versionMessage = "RFB 00" + majorVersion + ".0" + this.minorVersion + "\n"
            connection.send(versionMessage.toByteArray())
            DeviceUtils.logIfEnabled("writeVersionMsg : $versionMessage", true, TAG)
        }
    }

    /**
     * Status 0 hands off to prepareReadStep with the chosen minorVersion; status 5 sets rfbState
     * to 18 and shows a waiting dialog until the host allows or denies; any other value only logs
     * and hides progress. authenticate calls this after writeAuthScheme.
     */
    open fun handleHostKeyAuthResult(bytes: ByteArray) {
        val result: Int = this.bytesToInt(bytes)
        hostKeyAuthResult = result
        DeviceUtils.logIfEnabled("validateHostKey auth result : $result", true, TAG)
        if (result != 0) {
            if (result != 5) {
                DebugLog.log("Host key authentication failed")
                this.connection.activity.hideProgress()
            } else {
                DebugLog.log("Host key authentication  -> Allow/Deny Type")
                this.connection.activity.hideProgress()
                this.connection.rfbState = 18
                val activity = this.connection.activity
                activity.showProgressDialog(activity.getString(R.string.label_allow_deny_waiting_message), true, false)
            }
        } else {
            DebugLog.log("Host key authentication success")
            this.connection.prepareReadStep(this.minorVersion)
        }
    }

    /**
     * The offset is the host's four bytes read big-endian, added to each character code with only
     * the low byte kept. Example: key "ab" (97, 98) with offset 3 sends 100, 101. The block is 100
     * bytes when isHostVersionSupported accepts the host, otherwise 16; bytes past the key stay
     * zero and the whole block is sent.
     */
    open fun writeAuthScheme(bytes: ByteArray) {
        val isSupported = DeviceUtils.isHostVersionSupported(
            hostDetails.hostOs,
            hostDetails.version
        )
        var index = 0
        val keyBytes: ByteArray
        // Each key character is shifted by the value sent by the host
        if (isSupported) {
            keyBytes = ByteArray(100)
            DeviceUtils.logIfEnabled("WriteAuthScheme : Actual key ->  ***", true, TAG)
            val offset = bytesToInt(bytes)
            while (index < hostKey.length) {
                keyBytes[index] = (hostKey[index].code + offset).toByte()
                index++
            }
        } else {
            keyBytes = ByteArray(16)
            val offset = bytesToInt(bytes)
            while (index < hostKey.length) {
                keyBytes[index] = (hostKey[index].code + offset).toByte()
                index++
            }
        }

        this.connection.send(keyBytes)
        DeviceUtils.logIfEnabled("WriteAuthScheme : host key ->  ***", true, TAG)
    }

    open fun sendKeyEvent(keyCode: Int, pressed: Boolean) {
        try {
            val messageType = byteArrayOf(4)
            val keyEvent = ByteArray(8)

            // The body is the type again, a down flag, two zero bytes and the key code. Example:
            // code 0x41 pressed gives 4, 1, 0, 0, 0, 0, 0, 0x41. With keyCode 0 the body stays all
            // zeros but is still sent, and any exception from send is only logged.
            if (keyCode != 0) {
                keyEvent[0] = 4
                keyEvent[1] = (if (pressed) 1 else 0).toByte()
                keyEvent[2] = 0
                keyEvent[3] = 0

                // Key code, big-endian
                keyEvent[4] = (keyCode shr 24 and 0xff).toByte()
                keyEvent[5] = (keyCode shr 16 and 0xff).toByte()
                keyEvent[6] = (keyCode shr 8 and 0xff).toByte()
                keyEvent[7] = (keyCode and 0xff).toByte()
            }

            this.connection.send(messageType, keyEvent)

        } catch (e: Exception) {
            DeviceUtils.logIfEnabled("Write key event exception : " + e.localizedMessage, true, TAG)
        }
    }

    companion object {
        const val TAG = "g"
    }
}
