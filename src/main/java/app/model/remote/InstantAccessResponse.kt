/*
 * Gson model of a response with status, code, a nested Message, an error count and a list of Error
 * entries; a missing key leaves its field null.
 */
package app.model.remote

import com.google.gson.annotations.SerializedName

data class InstantAccessResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: app.model.remote.Message? = null,
    @SerializedName("errorsCount")
    val errorsCount: Int? = null,
    @SerializedName("errors")
    val errors: List<app.model.remote.Error?>? = null
)
