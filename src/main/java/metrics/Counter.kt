package metrics

import r1.b_2
import r1.e_2
import app.coroutine2.d_2

/**
 * A general purpose counter metric that supports incrementing by long values.
 */
interface Counter {
  fun add(
    value: Long,
    attributes: b_2 = e_2.a(),
    threadState: d_2? = null,
  )

  companion object {
    // Shared counter returned by NoopMeter.createCounter; every add is discarded.
    val noop: Counter = object : NoopCounter() {}
  }
}
