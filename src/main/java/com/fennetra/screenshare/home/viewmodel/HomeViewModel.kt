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
    var proxyLiveData: LiveData<RemoteInfo>? = null
    var hostLiveData: LiveData<InstantAccessResponse>? = null
    var proxyHost: String? = null
    var viewerSession: String? = null
    var proxyPort: String? = null
    var hostSession: String? = null

    /** Asks the server for this device's public IP; the reply arrives in proxyLiveData. */
    fun fetchProxies() {
        proxyLiveData = CallLiveDataAdapter().adapt(apiService.getRemoteIp())
    }
}
