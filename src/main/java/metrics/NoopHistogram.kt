package metrics

import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider

/**
 * Convenience base class for creating a No-op implementation of [Histogram].
 */
abstract class NoopHistogram<T : Number> : Histogram<T> {
  /**
   * Discards every value; the argument defaults come from the Histogram declaration.
   */
  override fun record(
    value: T,
    attributes: Attributes,
    threadState: ThreadStateProvider?,
  ) = Unit
}
