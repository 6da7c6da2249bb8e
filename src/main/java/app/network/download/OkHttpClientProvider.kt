/*
 * Holds one shared OkHttp client, built on the first read of client, with 10-second connect and
 * write timeouts and a 60-second read timeout.
 */
package app.network.download

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal class OkHttpClientProvider {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
         * client.
         */
        private val lazyClient = lazy {
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        val client: OkHttpClient by lazyClient
    }
}
