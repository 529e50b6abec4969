/*
 * Measures how fast each relay proxy answers and stores the ones that answered, replacing the
 * previous list. The list comes from one blocking Retrofit call, and Gson parses it into
 * ScoredItems. Each item is pinged in turn over HTTPS, gets its score and is kept only on a
 * successful status. Then the sorted survivors are written back as JSON in one preference write.
 */
package com.fennetra.screenshare.host.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.event.ScoredItem
import app.host.json.DeviceListToken
import app.network.RetrofitClient
import app.util.AppPrefs
import app.util.Logger
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Run every 24 hours by WorkManager (ScreenShareApplication): fetches the proxy list, pings each
 * proxy and keeps the reachable ones, fastest first, scored by round-trip milliseconds, as JSON
 * in the pref [PREF_PROXY_LIST] (read back with DeviceListToken).
 */
class PingAllProxyFor24hrService(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Worker runs doWork on a background thread, so the blocking execute() calls here are
        // allowed.
        val json = try {
            RetrofitClient.createService().getProxies().execute().body()
        } catch (e: Exception) {
            null
        }
        if (json == null) {
            Logger.log("Proxy ping: proxy list not received")
            // retry() has WorkManager run the worker again after its backoff. The stored list
            // stays as it was.
            return Result.retry()
        }
        // A null parse result, for example from an empty body, becomes an empty list. An empty
        // JSON array is then stored.
        val proxies: List<ScoredItem> = Gson().fromJson(json, DeviceListToken().type) ?: emptyList()
        val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
        // Pings run one after another. A proxy that never answers can cost up to 10 s to connect
        // plus 10 s to read. sorted() relies on ScoredItem's own ordering.
        val reachable = proxies.filter { proxy ->
            val start = System.nanoTime()
            try {
                // use closes the response. The score is the time the whole call took: 42,000,000
                // ns elapsed gives 42.0. A proxy with an unsuccessful status is also timed, but
                // the filter drops it.
                client.newCall(Request.Builder().url("https://${proxy.address}/proxy/ping").build()).execute()
                    .use { it.isSuccessful }
                    .also { proxy.score = (System.nanoTime() - start) / 1_000_000.0 }
            } catch (e: Exception) {
                Logger.log("Proxy ping failed: ${proxy.address} ${e.message}")
                false
            }
        }.sorted()
        // The whole list is replaced each run, so a proxy that fails today is gone until a later
        // run reaches it.
        AppPrefs.putString(PREF_PROXY_LIST, Gson().toJson(reachable))
        return Result.success()
    }

    companion object {
        const val PREF_PROXY_LIST = "proxyList"
    }
}
