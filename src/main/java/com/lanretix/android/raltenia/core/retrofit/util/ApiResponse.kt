package com.lanretix.android.raltenia.core.retrofit.util

import retrofit2.Response

/**
 * A generic base class for the result of an API call.
 *
 * ApiSuccessResponse, ApiEmptyResponse and ApiErrorResponse derive from it.
 *
 * The companion converts a Retrofit Response or a Throwable into one of the subclasses.
 *
 * @param T the response body type
 * @constructor Create an ApiResponse object
 */
sealed class ApiResponse<T> {
    companion object {

        /**
         * To build an instance of ApiErrorResponse from a Throwable instance.
         *
         * @param error the error instance to parse
         * @return an instance of ApiErrorResponse
         */
        fun <T> fromError(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorParser.fromThrowable(error)
        }

        /**
         * To build an instance of ApiResponse from a Response instance.
         *
         * It will check if the response is success or not.
         *
         * If the response is success and the body is not empty, it will return an ApiSuccessResponse instance containing the response body and the "link" header;
         * If the response body is empty or the code is 204, it will return an ApiEmptyResponse instance;
         * If the response is an error, it will return an ApiErrorResponse instance.
         *
         * @param response the response instance to parse
         * @return an instance of ApiResponse
         */
        fun <T> fromResponse(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 204 is always empty even if a body object was produced; any 2xx with a null
                // body is empty too.
                if (body == null || response.code() == 204) {
                    ApiEmptyResponse()
                } else {
                    // Passed through unparsed; null when the header is absent.
                    val link = response.headers().get("link")
                    ApiSuccessResponse(body, link)
                }
            } else {
                // This path leaves errorCode at UNKNOWN_ERROR_CODE and errorData unknown, since
                // the body is not parsed as a status.
                val msg = response.errorBody()?.string()
                // Falls back to the HTTP reason phrase when the body is null or empty.
                val errorMsg = if (msg.isNullOrEmpty()) {
                    response.message()
                } else {
                    msg
                }
                ApiErrorResponse(errorMessage = errorMsg ?: "unknown error")
            }
        }
    }
}
