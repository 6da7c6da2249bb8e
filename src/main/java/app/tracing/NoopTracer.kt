/*
 * Base tracer whose createSpan ignores every argument and returns the shared TraceSpan.NOOP;
 * Tracer.NOOP is an instance of it.
 */
package app.tracing

import app.coroutine2.ThreadStateProvider
import aws.smithy.kotlin.runtime.collections.Attributes

/**
 * 常に[TraceSpan.NOOP]を返す[Tracer]の基底クラス。
 */
abstract class NoopTracer : Tracer {
    override fun createSpan(
        name: String,
        initialAttributes: Attributes,
        spanKind: SpanKind,
        parent: ThreadStateProvider?
    ): TraceSpan = TraceSpan.NOOP
}
