/*
 * Carries a TraceSpan inside a coroutine context under its companion Key, where currentTraceSpan
 * looks it up. Equality and hash delegate to the wrapped span, so two elements that wrap equal
 * spans compare equal.
 */
package app.tracing

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class TraceSpanContextElement(
    val traceSpan: TraceSpan
) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<TraceSpanContextElement>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TraceSpanContextElement) return false

        if (traceSpan != other.traceSpan) return false

        return true
    }

    override fun hashCode(): Int {
        return traceSpan.hashCode()
    }

    override fun toString(): String {
        return "TraceSpanContextElement($traceSpan)"
    }
}
