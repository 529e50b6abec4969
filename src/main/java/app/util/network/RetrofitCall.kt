/*
 * Each call makes a new adapter and enqueues the call at once; the LiveData receives one value.
 */
package app.util.network

import androidx.lifecycle.LiveData
import app.network.CallLiveDataAdapter
import retrofit2.Call

/**
 * Runs a Retrofit call in the background; the returned LiveData gets the body, or null on failure.
 */
class RetrofitCall {
    fun <T> downloadData(call: Call<T>): LiveData<T> = CallLiveDataAdapter().adapt(call)
}
