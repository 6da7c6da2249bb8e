/*
 * A fixed span context that reports isValid as false; SpanContext.invalid points here, and
 * NoopTraceSpan returns it.
 */
package app.tracing

/**
 * トレースIDとスパンIDがすべて 0 の無効な[SpanContext]。
 */
object NoopSpanContext : SpanContext {
    private const val TRACE_ID_ZERO = "00000000000000000000000000000000"
    private const val SPAN_ID_ZERO = "0000000000000000"

    override val isValid: Boolean = false
    override val traceId: String = TRACE_ID_ZERO
    override val spanId: String = SPAN_ID_ZERO
}
