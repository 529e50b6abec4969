package app.model.remote

import com.google.gson.annotations.SerializedName

/**
 * clientId reads host_desc or client_id; if both appear, the later key in the JSON wins.
 */
data class Message(
    @SerializedName(value = "host_desc", alternate = ["client_id"]) // also read from 'client_id'
    var clientId: String? = null,
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("broker_server")
    val brokerServer: String? = null
)
