package net.torbeto

/**
 * A retried call that failed: how many attempts were made, and the last response and exception
 * seen.
 */
open class RetryException(
    message: String,
    cause: Throwable?,
    val attempts: Int,
    val lastResponse: Any?,
    val lastException: Throwable?
) : Exception(message, cause)
