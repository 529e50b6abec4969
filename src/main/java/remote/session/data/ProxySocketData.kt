/*
 * Gson-parsed proxy reply; only result and desc have getters, and both stay null if their keys are
 * absent.
 */
package remote.session.data

import com.google.gson.annotations.SerializedName

data class ProxySocketData(
    @SerializedName("result") private val result: String? = null,
    @SerializedName("desc") private val desc: String? = null,
    @SerializedName("error_code") private val errorCode: String? = null,
) {
    fun getDesc(): String? {
        return desc
    }

    fun getResult() : String? {
        return result
    }
}
