/*
 * Meter base whose factories ignore every argument and return the shared no-op singletons, so the
 * instruments they produce record nothing.
 */
package metrics

/**
 * Convenience base class for creating a No-op implementation of [metrics.Meter].
 */
abstract class NoopMeter : Meter {
  override fun createCounter(
    name: String,
    unit: String?,
    description: String?,
  ): Counter = Counter.noop

  override fun createHistogram(
    name: String,
    unit: String?,
    description: String?,
  ): Histogram<Double> = Histogram.doubleNoop

  /**
   * callback is never invoked here, so no gauge values are produced.
   */
  override fun createGauge(
    name: String,
    callback: (ValueRecorder<Long>) -> Unit,
    unit: String?,
    description: String?,
  ): Registration = Registration.noop
}
