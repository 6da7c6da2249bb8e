/*
 * Repeats a request whose response is unsuccessful, except for 401, waiting longer before each new
 * attempt.
 */
package com.lanretix.android.raltenia.core.retrofit.interceptor

import android.os.Looper
import androidx.annotation.WorkerThread
import app.raltenia.playback.Logger
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)

        var retryCount = 1
        var seconds = 1
        // With MAX_RETRY_COUNT 3 there are at most three repeats after the first call, with waits
        // of 1, 2 and 4 seconds, up to 7 seconds of sleep in all. The last response is returned
        // whatever its code.
        while (!response.isSuccessful && response.code != 401 && retryCount <= MAX_RETRY_COUNT) {
            Logger.warn(
                TAG,
                "intercept(), request is not successful - " + retryCount + ",url is " + request.url
            )
            retryCount++

            //delay time
            delayRequest(seconds)
            //seconds multiple increase
            seconds *= 2
            // The previous response is closed before the next proceed so that its connection is
            // released.
            response.close()
            //retry
            response = chain.proceed(request)
        }
        return response
    }

    @WorkerThread
    fun delayRequest(seconds: Int) {
        // On the main thread no sleep happens, so repeats run back to back.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            Logger.error(TAG, "delayRequest(), current thread is main thread !!!")
            return
        }

        Logger.debug(TAG, "delayRequest(), thread delay $seconds seconds")
        try {
            Thread.sleep(seconds.toLong() * 1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG = RetryInterceptor::class.java.simpleName

        //重試次數
        private const val MAX_RETRY_COUNT = 3
    }
}
