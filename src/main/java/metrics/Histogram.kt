package metrics

import r1.b_2
import r1.e_2
import app.coroutine2.d_2

/**
 *  A general purpose histogram metric that allows the user to record a range of values associated
 *  with the metric.
 */
interface Histogram<T : Number> {
  fun record(
    value: T,
    attributes: b_2 = e_2.a(),
    threadState: d_2? = null,
  )

  companion object {
    // Shared histogram returned by NoopMeter.createHistogram; every recorded value is discarded.
    val doubleNoop: Histogram<Double> = object : NoopHistogram<Double>() {}
    private val longNoop: Histogram<Long> = object : NoopHistogram<Long>() {}
  }
}
