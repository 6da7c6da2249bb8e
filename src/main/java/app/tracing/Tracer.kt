/*
 * Creates spans; the defaults let callers pass only a name, which gives empty attributes, INTERNAL
 * kind and no parent. The companion's NOOP tracer always returns TraceSpan.NOOP.
 */
package app.tracing

import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.Attributes
import aws.smithy.kotlin.runtime.collections.emptyAttributes

/**
 * トレースのトレーサー。
 */
interface Tracer {
    /**
     * [TraceSpan]を作成します。
     */
    fun createSpan(
        name: String,
        initialAttributes: Attributes = emptyAttributes(),
        spanKind: SpanKind = SpanKind.INTERNAL,
        parent: ThreadStateProvider? = null
    ): TraceSpan

    /**
     * 何もしない[Tracer]はどこでも使用できます。
     */
    companion object {
        val NOOP: Tracer = object : NoopTracer() {}
    }
}
