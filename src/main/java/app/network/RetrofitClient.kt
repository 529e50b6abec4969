/*
 * Builds a Retrofit object whose OkHttp client negotiates only TLS 1.2, times out connects and
 * reads after 20 seconds, and sends a fixed User-Agent on each request through
 * UserAgentInterceptor. The base URL comes from a system property, with a built-in default. The
 * companion keeps a shared instance. createService reads that instance under a lock on the class
 * object and makes ApiService proxies from its retrofit, so instance must be set before any call.
 */
package app.network

import com.google.gson.Gson
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

class RetrofitClient {

    /**
     * Set once in init. Retrofit asks converters in the order they are added, so String and
     * primitive bodies go to the scalars converter and other types go to Gson.
     */
    @JvmField
    val retrofit: Retrofit

    init {
        val clientBuilder = OkHttpClient.Builder()
        // MODERN_TLS supplies the cipher suites, and tlsVersions narrows the protocols to TLS 1.2
        // alone.
        val builder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        builder.tlsVersions(
            TlsVersion.TLS_1_2
        )
        val connectionSpec = builder.build()

        // This list replaces the builder's default specs, so every connection must match this one
        // spec.
        clientBuilder.connectionSpecs(listOf(connectionSpec))
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
        clientBuilder.readTimeout(20, TimeUnit.SECONDS)


        //Add UserAgent:
        clientBuilder.addInterceptor(UserAgentInterceptor())


        //Build the Retrofit instance; the system property "screenshare.baseUrl" points it elsewhere.
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("screenshare.baseUrl", "https://web1.server.example/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(Gson())
            )
            .client(clientBuilder.build())
            .build()
    }

    // Sets the User-Agent header on every outgoing request.
    class UserAgentInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            // header() replaces any User-Agent already on the request instead of adding a second
            // one.
            val customRequest = req.newBuilder().header(
                "User-Agent",
                "DeskLink Android:3.6.5.2"
            ).build()
            return chain.proceed(customRequest)
        }
    }

    companion object {

        /**
         * Shared client that createService reads. It stays null until a caller assigns it.
         */
        @JvmField
        var instance: RetrofitClient? = null

        fun createService(): ApiService {
            // Only the null check runs under the lock. A null instance throws
            // IllegalStateException before any service is built.
            val client = synchronized(RetrofitClient::class.java) {
                instance
                    ?: throw IllegalStateException("RetrofitClient instance is not created yet. Call RetrofitClient.create() before calling getInstance()")
            }
            // Each call makes a new ApiService proxy from the shared retrofit.
            return client.retrofit.create(ApiService::class.java)
        }
    }
}
