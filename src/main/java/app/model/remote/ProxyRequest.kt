/*
 * Gson model of a proxy request whose ten fields are all nullable strings. Each property reads the
 * JSON key in its annotation: most keys match the name, the snake_case keys fill camelCase
 * properties, and proxy is read from vproxy.
 */
package app.model.remote

import com.google.gson.annotations.SerializedName

data class ProxyRequest(
    @SerializedName("hostdesc")
    var hostdesc: String? = null,
    @SerializedName("from_username")
    var fromUsername: String? = null,
    @SerializedName("ip")
    var ip: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("pno")
    var pno: String? = null,
    @SerializedName("from_machine_id")
    var fromMachineId: String? = null,
    @SerializedName("issoundenabled")
    var issoundenabled: String? = null,
    @SerializedName("viewer_username")
    var viewerUsername: String? = null,
    @SerializedName("vproxy")
    var proxy: String? = null,
    @SerializedName("reconnect")
    var reconnect: String? = null
)
