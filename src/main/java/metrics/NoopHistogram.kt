package metrics

import r1.b_2
import app.coroutine2.d_2

/**
 * Convenience base class for creating a No-op implementation of [Histogram].
 */
abstract class NoopHistogram<T : Number> : Histogram<T> {
  /**
   * Discards every value; the argument defaults come from the Histogram declaration.
   */
  override fun record(
    value: T,
    attributes: b_2,
    threadState: d_2?,
  ) = Unit
}
