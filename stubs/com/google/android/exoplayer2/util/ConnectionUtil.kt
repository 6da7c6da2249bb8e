/*
 * Stand-in for the HTTP client holder of the player maker's patched ExoPlayer build (not served):
 * one shared served OkHttp client for license requests.
 */
package com.google.android.exoplayer2.util

import okhttp3.OkHttpClient

object ConnectionUtil {
    private val client: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
