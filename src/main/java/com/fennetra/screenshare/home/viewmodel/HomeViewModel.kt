/*
 * Values here outlive activity recreation, so a reply can still reach the screen. The broker,
 * token, topic and machine fields stay null until the screen fills them from a reply.
 */
package com.fennetra.screenshare.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.model.remote.InstantAccessResponse
import app.model.remote.RemoteInfo
import app.network.ApiService
import app.network.CallLiveDataAdapter
import app.network.RetrofitClient

/**
 * Keeps the viewer screen's pending requests and the values of the last instant-access reply
 * across recreation.
 */
class HomeViewModel : ViewModel() {
    val apiService: ApiService = RetrofitClient.createService()
    var remoteIpLiveData: LiveData<RemoteInfo>? = null
    var hostLiveData: LiveData<InstantAccessResponse>? = null
    var brokerServer: String? = null
    var accessToken: String? = null
    var proxyTopic: String? = null
    var machineId: String? = null

    /** Asks the server for this device's public IP; the reply arrives in remoteIpLiveData. */
    fun fetchRemoteIp() {
        remoteIpLiveData = CallLiveDataAdapter().adapt(apiService.getRemoteIp())
    }
}
