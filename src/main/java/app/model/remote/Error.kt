/*
 * Gson model holding one error's description, read from the JSON key description.
 */
package app.model.remote

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("description")
    var description: String? = null
)
