package metrics

/**
 * Convenience base class for creating a No-op implementation of [metrics.MeterProvider].
 */
abstract class NoopMeterProvider : MeterProvider {
  /**
   * Every scope, whatever its name, gets the same Meter.noop.
   */
  override fun getMeter(scope: String): Meter = Meter.noop
}
