/*
 * Factory for counters, double-valued histograms and callback-driven gauges; creating a gauge
 * returns a Registration handle for it.
 */
package metrics

/**
 * Creates metric instruments.
 */
interface Meter {
  fun createCounter(
    name: String,
    unit: String? = null,
    description: String? = null,
  ): Counter

  fun createHistogram(
    name: String,
    unit: String? = null,
    description: String? = null,
  ): Histogram<Double>

  /**
   * Callers report the gauge's value by recording into the ValueRecorder that is passed to
   * callback.
   */
  fun createGauge(
    name: String,
    callback: (ValueRecorder<Long>) -> Unit,
    unit: String? = null,
    description: String? = null,
  ): Registration

  companion object {
    val noop: Meter = object : NoopMeter() {}
  }
}
