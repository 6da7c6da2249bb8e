/*
 * Handle whose only operation is stop; noop ignores the call.
 */
package metrics

interface Registration {
  fun stop()

  companion object {
    val noop: Registration = object : NoopRegistration() {}
  }
}
