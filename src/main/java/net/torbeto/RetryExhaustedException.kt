/*
 * A RetryException subtype that passes all of its arguments unchanged to the parent.
 */
package net.torbeto

class RetryExhaustedException(
    message: String,
    cause: Throwable?,
    attempts: Int,
    lastResponse: Any?,
    lastException: Throwable?
) : RetryException(message, cause, attempts, lastResponse, lastException)
