/*
 * Models one entry of the host_details list as Gson fills it from JSON. Every annotated property
 * takes the value of its named key and stays null when that key is absent. token, proxyTopic and
 * connectionID have no annotation and are var with empty-string defaults, so they can be set after
 * parsing. As data-class constructor properties, all of them, private ones included, take part in
 * equals, hashCode and toString.
 */
package remote.session.data

import com.google.gson.annotations.SerializedName

data class HostDetail(
    @SerializedName("host_register_time") private var hostRegisterTime: String? = null,
    @SerializedName("group_info") private val groupInfo: String? = null,
    @SerializedName("flag8") private val flag8: String? = null,
    @SerializedName("flag5") private val flag5: String? = null,
    @SerializedName("flag4") private val flag4: String? = null,
    @SerializedName("flag3") private val flag3: String? = null,
    @SerializedName("flag2") private val flag2: String? = null,
    @SerializedName("flag1") private val flag1: String? = null,
    @SerializedName("viewer_last_session_time") private val viewerLastSessionTime: String? = null,
    @SerializedName("host_type") private val hostType: String? = null,
    @SerializedName("viewer_session_close_time") private val viewerSessionCloseTime: String? = null,
    @SerializedName("reconnect_flag") private val reconnectFlag: String? = null,
    @SerializedName("wol") private val wol: String? = null,
    @SerializedName("host_os_version") val hostOsVersion: String? = null,
    @SerializedName("remotedata_status") private val remotedataStatus: String? = null,
    @SerializedName("block") private val block: String? = null,
    @SerializedName("host_ip") private val hostIp: String? = null,
    @SerializedName("comments") private val comments: String? = null,
    @SerializedName("viewer_ip") private val viewerIp: String? = null,
    @SerializedName("host_os") val hostOs: String? = null,
    @SerializedName("machine_id") private val machineId: String? = null,
    @SerializedName("host_status") val hostStatus: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("proxy") private val proxy: String? = null,
    @SerializedName("host_name") val hostName: String? = null,
    @SerializedName("viewer_username") private val viewerUsername: String? = null,
    @SerializedName("username") private var username: String? = null,
    var token: String = "",
    var proxyTopic: String = "",
    var connectionID: String = ""
) {
    // Getters like this one are outside code's only read access to a private JSON field. Each
    // returns null when its key was missing from the JSON.
    fun getFlag2(): String? {
        return flag2
    }

    fun getFlag8(): String? {
        return flag8
    }

    fun getHostIp(): String? {
        return hostIp
    }

    fun getMachineId(): String? {
        return machineId
    }

    // Returns this entry's own proxy key, which is separate from the bestproxy key held by
    // BestProxyData.
    fun getProxy(): String? {
        return proxy
    }

    fun getUsername(): String? {
        return username
    }
}
