package metrics

/**
 * A provider of [Meter] instances.
 */
interface MeterProvider {
  fun getMeter(scope: String): Meter

  companion object {
    /**
     * Provider whose meters are all Meter.noop, so nothing is recorded.
     */
    val noop: MeterProvider = object : NoopMeterProvider() {}
  }
}
