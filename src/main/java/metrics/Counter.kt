package metrics

import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.emptyAttributes

/**
 * A general purpose counter metric that supports incrementing by long values.
 */
interface Counter {
  fun add(
    value: Long,
    attributes: Attributes = emptyAttributes(),
    threadState: ThreadStateProvider? = null,
  )

  companion object {
    // Shared counter returned by NoopMeter.createCounter; every add is discarded.
    val noop: Counter = object : NoopCounter() {}
  }
}
