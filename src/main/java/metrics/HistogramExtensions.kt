package metrics

import kotlin.time.Duration
import r1.b_2
import r1.e_2
import app.coroutine2.d_2

/**
 * Records the given duration as seconds.
 */
fun Histogram<Double>.recordSeconds(
  duration: Duration,
  attributes: b_2 = e_2.a(),
  threadState: d_2? = null,
) = record(
  value = duration.inWholeNanoseconds.toDouble() / 1_000_000_000,
  attributes = attributes,
  threadState = threadState,
)
