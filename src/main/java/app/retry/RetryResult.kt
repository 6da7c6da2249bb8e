/*
 * Closed set of outcomes from an evaluation: retry with a reason, do not retry, or proceed.
 */
package app.retry

sealed class RetryResult {
    data class RetryError(val reason: FailureReason) : RetryResult()
    object NoRetry : RetryResult()
    object Proceed : RetryResult()
}
