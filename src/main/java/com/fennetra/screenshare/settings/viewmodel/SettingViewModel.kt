/*
 * Holds the REST service and the call results that the settings pages share; faqLiveData starts
 * null and nothing here sets it.
 */
package com.fennetra.screenshare.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.help.model.FaqDocument
import app.help.model.FeedbackRequest
import app.network.ApiService
import app.network.RetrofitClient
import app.util.network.RetrofitCall
import okhttp3.ResponseBody

/** Shared by the settings pages of one SettingsActivity: the REST service, the FAQ and the feedback result. */
class SettingViewModel : ViewModel() {
    val apiService: ApiService = RetrofitClient.createService()
    var faqLiveData: LiveData<FaqDocument>? = null

    /** The result of the last [postFeedback]: the reply body, or null when sending failed. */
    var feedbackData: LiveData<ResponseBody> = MutableLiveData()
        private set

    fun postFeedback(request: FeedbackRequest, userFeedback: String) {
        // Each call replaces feedbackData with a new LiveData, so an observer of the previous one
        // never sees this reply; observe after calling.
        feedbackData = RetrofitCall().downloadData(apiService.postFeedback(request.url, request, userFeedback))
    }
}
