package com.lanretix.android.raltenia.core.retrofit.util

/**
 * A generic class that describes an error with its code and data.
 *
 * Receiving the error response type will need to check whether it is ApiErrorResponse.
 *
 * @param T the response body type
 * @property errorMessage an error description
 * @constructor Create an ApiErrorResponse object
 */
data class ApiErrorResponse<T>(val errorCode: Int = UNKNOWN_ERROR_CODE,
                               val errorMessage: String = "Unknown error",
                               val errorData: ResponseError = ResponseError(TypeError.UnknownTypeError, SubTypeError.UnknownSubTypeError, "Unknown error")
                               ) : ApiResponse<T>() {
    /**
     * Marks an error with no HTTP status, such as a non-timeout exception or an HTTP error whose
     * body failed to parse.
     */
    companion object {
        const val UNKNOWN_ERROR_CODE = -1
    }
}
