/*
 * A Retrofit callback bound to one LiveData. Both outcomes go through CallLiveDataAdapter.deliver,
 * so every result is posted the same way.
 */
package app.network

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a call's result to [liveData] through [adapter]: the body on success, null on failure.
 */
class ApiCallback<T>(
    private val adapter: CallLiveDataAdapter,
    private val liveData: MutableLiveData<T>
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // A non-2xx reply has no body, so it reaches observers as null like a failure.
        adapter.deliver(liveData, response.body())
    }

    /**
     * Observers get null here just as they do for a non-2xx reply, so they cannot tell a network
     * failure from an error status.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        t.printStackTrace()
        adapter.deliver(liveData, null)
    }
}
