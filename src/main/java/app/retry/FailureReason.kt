/*
 * Categories of failure, carried by RetryResult.RetryError to say why a retry is wanted.
 */
package app.retry

enum class FailureReason {
    ServerSide,
    ClientSide,
    Throttling,
    Transient
}
