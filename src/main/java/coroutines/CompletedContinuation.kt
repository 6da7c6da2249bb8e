package coroutines

/**
 * Result of a completed continuation together with its cancellation handlers
 * and the cause it was cancelled with, if any.
 */
public data class CompletedContinuation(
    @JvmField public val result: Any?,
    @JvmField public val cancelHandler: l_2? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField public val idempotentResume: Any? = null,
    @JvmField public val cancelCause: Throwable? = null
) {
  public fun c(): Boolean = cancelCause != null

  /**
   * Runs cancelHandler first, then onCancellation, both with the same cause. A null handler is
   * skipped.
   */
  public fun d(cont: n_2<*>, cause: Throwable) {
    cancelHandler?.let { cont.k(it, cause) }
    onCancellation?.let { cont.l(it, cause) }
  }
}
