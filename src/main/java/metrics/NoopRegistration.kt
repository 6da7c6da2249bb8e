package metrics

/**
 * Convenience base class for creating a No-op implementation of [Registration].
 */
abstract class NoopRegistration : Registration {
  /**
   * Does nothing, so stop may be called any number of times.
   */
  override fun stop() = Unit
}
