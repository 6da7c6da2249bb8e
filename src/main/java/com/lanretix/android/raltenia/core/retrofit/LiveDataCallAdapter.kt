/*
 * Wraps a Retrofit Call in a LiveData that starts the request when the LiveData first gains an
 * active observer. It then publishes a single ApiResponse with the outcome. Observers that arrive
 * later receive that stored value and do not trigger a new request.
 */
package com.lanretix.android.raltenia.core.retrofit

import androidx.lifecycle.LiveData
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit adapter that converts the Call into a LiveData of [ApiResponse].
 *
 * @param <R> The type of response for `this` [Call]'s body.
 */
class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    /**
     * Retrofit uses this body type R to pick the converter for the response.
     */
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : LiveData<ApiResponse<R>>() {
            /**
             * Guards against a second enqueue. A Retrofit Call can run only once, and onActive
             * fires again each time observers come back after the LiveData went inactive.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // postValue works from any thread, so the result is delivered
                            // whichever thread runs the callback. Error HTTP statuses also arrive
                            // here, not in onFailure.
                            postValue(ApiResponse.fromResponse(response))
                        }

                        // Transport failures and body-conversion failures arrive here as a
                        // Throwable.
                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            postValue(ApiResponse.fromError(throwable))
                        }
                    })
                }
            }
        }
    }
}
