package metrics

import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.emptyAttributes

/**
 *  A general purpose histogram metric that allows the user to record a range of values associated
 *  with the metric.
 */
interface Histogram<T : Number> {
  fun record(
    value: T,
    attributes: Attributes = emptyAttributes(),
    threadState: ThreadStateProvider? = null,
  )

  companion object {
    // Shared histogram returned by NoopMeter.createHistogram; every recorded value is discarded.
    val doubleNoop: Histogram<Double> = object : NoopHistogram<Double>() {}
    private val longNoop: Histogram<Long> = object : NoopHistogram<Long>() {}
  }
}
