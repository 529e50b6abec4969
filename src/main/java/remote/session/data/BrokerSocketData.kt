package remote.session.data

import com.google.gson.annotations.SerializedName

data class BrokerSocketData(
    @SerializedName("host_details") private val hostDetails: MutableList<HostDetail>? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("requested_user") private val requestedUser: String? = null
) {
    /**
     * Returns the stored mutable list itself, so changes by callers alter this object. Null when
     * "host_details" is missing.
     */
    fun getHostDetails(): MutableList<HostDetail>? {
        return hostDetails
    }

    fun getType(): String? {
        return type
    }
}
