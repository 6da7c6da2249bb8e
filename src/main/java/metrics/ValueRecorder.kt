package metrics

import r1.b_2
import r1.e_2
import app.coroutine2.d_2

/**
 * Used to record the value of a reported data point for a metric in instrument callbacks.
 */
interface ValueRecorder<T : Number> {
  /**
   * Attributes default to e_2.a() and threadState defaults to null.
   */
  fun record(
    value: T,
    attributes: b_2 = e_2.a(),
    threadState: d_2? = null,
  )
}
