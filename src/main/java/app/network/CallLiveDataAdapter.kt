/*
 * Starts a Retrofit call asynchronously and gives back a LiveData that ApiCallback fills once with
 * the result.
 */
package app.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call

/**
 * Turns a Retrofit call into LiveData: observers get the body, or null when the call failed.
 */
class CallLiveDataAdapter {

    /**
     * Returns at once with an empty LiveData; the value arrives later. Enqueueing consumes the
     * Call, so a given Call can be adapted only once.
     */
    fun <T> adapt(call: Call<T>): LiveData<T> {
        val liveData = MutableLiveData<T>()
        call.enqueue(ApiCallback(this, liveData))
        return liveData
    }

    // Posted, so it is safe whichever thread Retrofit runs the callback on.
    fun <T> deliver(liveData: MutableLiveData<T>, value: T?) {
        liveData.postValue(value)
    }
}
