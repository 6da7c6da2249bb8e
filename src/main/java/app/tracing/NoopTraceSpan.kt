/*
 * Base span that ignores status, attribute and close calls, and whose context is the invalid
 * SpanContext; TraceSpan.NOOP is an instance of it.
 */
package app.tracing

import aws.smithy.kotlin.runtime.collections.AttributeKey

/**
 * 何もしない[TraceSpan]の基底クラス。
 */
abstract class NoopTraceSpan : TraceSpan {
    override val spanContext: SpanContext = SpanContext.invalid

    override fun setStatus(status: StatusCode) {}

    override fun close() {}

    override fun <T : Any> setAttribute(key: AttributeKey<T>, value: T) {}
}
