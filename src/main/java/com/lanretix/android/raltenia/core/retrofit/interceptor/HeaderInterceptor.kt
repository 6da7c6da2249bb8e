/*
 * Adds the Authorization header when one is available, along with encoding, user agent and device
 * ID headers, to each outgoing request, and then gunzips the response itself.
 */
package com.lanretix.android.raltenia.core.retrofit.interceptor

import app.raltenia.playback.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer
import session.UserSession
import app.analytics.AuthTokenHelper

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        AuthTokenHelper.getAuthorizationHeader()?.let {
            builder.addHeader("Authorization", it)
        }

        // Because Accept-Encoding is set here by hand, OkHttp leaves gzip bodies compressed for
        // the caller, which is why the response goes through decompressGzip.
        val request = builder
            .addHeader("Accept-Encoding", "compress, gzip")
            .addHeader("User-Agent", UserSession.getUserAgent())
            .addHeader("X-Device-ID", UserSession.getDeviceId())
            .build()

        Logger.debug(TAG, "intercept(), add headers in request")

        val response = chain.proceed(request)
        return decompressGzip(response)
    }

    fun decompressGzip(response: Response): Response {
        val responseBody = response.body ?: return response
        var nwResponse = response
        val contentEncoding = response.headers["Content-Encoding"]

        // Only the exact value gzip is handled; other encodings pass through untouched.
        if (contentEncoding != null && contentEncoding == "gzip") {
            val compressedSource = GzipSource(responseBody.source())
            // Content-Encoding and Content-Length are dropped because the body is now plain and
            // its decompressed length is unknown, which matches the -1 length below.
            val strippedHeader = response.headers.newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build()
            // The full content type string is carried over to the new body.
            val charSet = responseBody.contentType()?.toString()
            val decompressedBody =
                RealResponseBody(charSet, -1L, compressedSource.buffer())
            nwResponse = response.newBuilder().headers(strippedHeader).body(decompressedBody).build()
        }
        return nwResponse
    }

    companion object {
        private val TAG = HeaderInterceptor::class.java.simpleName
    }
}
