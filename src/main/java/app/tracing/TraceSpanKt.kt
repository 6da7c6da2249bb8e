/*
 * Reads the span stored by TraceSpanContextElement, or null when the context holds none.
 */
package app.tracing

import kotlin.coroutines.CoroutineContext

val CoroutineContext.currentTraceSpan: TraceSpan?
    get() = get(TraceSpanContextElement)?.traceSpan
