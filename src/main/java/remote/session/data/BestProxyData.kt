/*
 * Holds one JSON message as Gson parses it, reading each property from its annotated key and
 * leaving it null when that key is absent. Only hostName and bestProxy can be read from outside
 * the class.
 */
package remote.session.data

import com.google.gson.annotations.SerializedName

data class BestProxyData(
    @SerializedName("from_machine_id") private var fromMachineId: String? = null,
    @SerializedName("hostdesc") private val hostdesc: String? = null,
    @SerializedName("hostName") val hostName: String? = null,
    @SerializedName("from_username") private val fromUsername: String? = null,
    @SerializedName("conntype") private val conntype: String? = null,
    @SerializedName("ip") private val ip: String? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("bestproxy") val bestProxy: String? = null,
    @SerializedName("desc") private val desc: String? = null,
)
