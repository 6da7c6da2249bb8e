package metrics

import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider

/**
 * Convenience base class for creating a No-op implementation of [Counter].
 */
abstract class NoopCounter : Counter {
  /**
   * Discards every increment, including zero or negative values.
   */
  override fun add(
    value: Long,
    attributes: Attributes,
    threadState: ThreadStateProvider?,
  ): Unit = Unit
}
