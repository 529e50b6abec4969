/*
 * Gson-parsed broker message with a type and host entries; either may be null.
 */
package remote.session.data

import com.google.gson.annotations.SerializedName

data class BrokerSocketData(
    @SerializedName("host_details") val hostDetails: MutableList<HostDetail>? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("requested_user") private val requestedUser: String? = null
)
