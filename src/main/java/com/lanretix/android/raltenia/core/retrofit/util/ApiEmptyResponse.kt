package com.lanretix.android.raltenia.core.retrofit.util

/**
 * A successful response that carries no body.
 *
 * Returned when a successful call has no body or answers with HTTP 204 (No Content).
 *
 * @param T the response body type
 * @constructor Create an ApiEmptyResponse object
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
