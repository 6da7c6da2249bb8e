package com.lanretix.android.raltenia.core.retrofit.amplify

import com.google.gson.Gson
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import java.net.SocketTimeoutException
import retrofit2.HttpException

object AmplifyApiErrorParser {

    @JvmStatic
    fun <T> fromThrowable(throwable: Throwable): ApiErrorResponse<T> {
        // Timeouts get HTTP 408 so callers still see a status code, though no response arrived.
        if (throwable is SocketTimeoutException) {
            val statusCode = 408 // time out
            return ApiErrorResponse(statusCode, throwable.message ?: "Socket Timeout")
        } else if (throwable is HttpException) {
            try {
                val statusCode = throwable.code()
                val body = throwable.response()?.errorBody()?.string() ?: ""

                // Error bodies are read as InitiateAuthResponse. A body that is empty or not that
                // shape throws here and falls to the fallback result below.
                val initiateAuthResponse = Gson().fromJson(
                    body,
                    InitiateAuthResponse::class.java
                )
                return ApiErrorResponse(statusCode, initiateAuthResponse.message ?: throwable.message())
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // Reached only when parsing failed; the HTTP status code is still returned.
            return ApiErrorResponse(throwable.code(), throwable.message ?: "Unknown error")
        } else {
            return ApiErrorResponse(errorMessage = throwable.message ?: "Unknown error")
        }
    }
}
