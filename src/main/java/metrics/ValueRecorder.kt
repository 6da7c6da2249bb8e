package metrics

import aws.smithy.kotlin.runtime.collections.Attributes
import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.emptyAttributes

/**
 * Used to record the value of a reported data point for a metric in instrument callbacks.
 */
interface ValueRecorder<T : Number> {
  /**
   * Attributes default to emptyAttributes() and threadState defaults to null.
   */
  fun record(
    value: T,
    attributes: Attributes = emptyAttributes(),
    threadState: ThreadStateProvider? = null,
  )
}
