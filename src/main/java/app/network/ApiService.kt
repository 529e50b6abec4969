/*
 * Declares the Retrofit endpoints for the viewer, host and help screens. Each method returns an
 * unstarted Call that the caller enqueues, normally through CallLiveDataAdapter. Retrofit leaves a
 * null @Query value out of the URL, so the nullable machine and version parameters are simply
 * omitted when absent.
 */
package app.network

import app.help.model.FaqDocument
import app.help.model.FeedbackRequest
import app.model.remote.InstantAccessResponse
import app.model.remote.RemoteInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The service's REST API. Relative paths and URLs resolve against RetrofitClient's base URL.
 */
interface ApiService {

    /** Viewer: looks up the partner [accessId]; the reply carries the broker and its token. */
    @GET("api/instantaccess/viewer")
    fun getInstantAccess(
        @Query("machine_id") machineId: String?,
        @Query("api_version") apiVersion: String?,
        @Query("app_version") appVersion: String?,
        @Query("access_id") accessId: String
    ): Call<InstantAccessResponse>

    /** Host: the reply gives this device its ID (host_desc), token and broker. */
    @GET("api/instantaccess/host")
    fun getHostAccess(
        @Query("machine_id") machineId: String?,
        @Query("api_version") apiVersion: String?,
        @Query("app_version") appVersion: String?
    ): Call<InstantAccessResponse>

    /** This device's public address as the server sees it. */
    @GET("api/remoteip")
    fun getRemoteIp(): Call<RemoteInfo>

    /** The proxy list as raw JSON (read with DeviceListToken). */
    @GET("api/proxies")
    fun getProxies(): Call<String>

    /**
     * The caller supplies the whole location. A relative value resolves against the base URL, and
     * an absolute one replaces it.
     */
    @GET
    fun getFaq(@Url url: String): Call<FaqDocument>

    /**
     * Sends the request object as the body, converted by the client's converter, and userFeedback
     * as a query parameter. The reply is kept as raw bytes.
     */
    @POST
    fun postFeedback(
        @Url url: String,
        @Body request: FeedbackRequest,
        @Query("userFeedback") userFeedback: String?
    ): Call<ResponseBody>
}
