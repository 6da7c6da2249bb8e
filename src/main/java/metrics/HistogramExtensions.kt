package metrics

import kotlin.time.Duration
import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.emptyAttributes

/**
 * Records the given duration as seconds.
 */
fun Histogram<Double>.recordSeconds(
  duration: Duration,
  attributes: Attributes = emptyAttributes(),
  threadState: ThreadStateProvider? = null,
) = record(
  value = duration.inWholeNanoseconds.toDouble() / 1_000_000_000,
  attributes = attributes,
  threadState = threadState,
)
