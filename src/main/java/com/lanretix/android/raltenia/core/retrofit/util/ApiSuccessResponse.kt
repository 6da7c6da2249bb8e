package com.lanretix.android.raltenia.core.retrofit.util

/**
 * A successful response with a body.
 *
 * @param T the response body type
 * @property body the response body, also read as [data]
 * @property link the response's "link" header as received, or null when it has none
 */
data class ApiSuccessResponse<T>(val body: T, val link: String?) : ApiResponse<T>() {
    val data: T
        get() = body
}
