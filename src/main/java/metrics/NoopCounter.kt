package metrics

import r1.b_2
import app.coroutine2.d_2

/**
 * Convenience base class for creating a No-op implementation of [Counter].
 */
abstract class NoopCounter : Counter {
  /**
   * Discards every increment, including zero or negative values.
   */
  override fun add(
    value: Long,
    attributes: b_2,
    threadState: d_2?,
  ): Unit = Unit
}
