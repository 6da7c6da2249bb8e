/*
 * Strategy that turns a possibly-null response into a RetryResult, so retry code can decide what
 * to do with a response.
 */
package app.retry

interface Evaluator<R> {
    fun evaluate(response: R?): RetryResult
}
