/*
 * Describes the identifiers of a span. The companion's invalid value is the shared NoopSpanContext
 * object, which no-op spans return as their context.
 */
package app.tracing

/**
 * スパンを識別して伝播するために不可欠な情報を保持するイミュータブルコンテナ。
 */
interface SpanContext {
    /** 有効なスパンコンテキストの場合は`true`。 */
    val isValid: Boolean

    /** スパンID。 */
    val spanId: String

    /** トレースID。 */
    val traceId: String

    /**
     * トレースID、スパンIDがすべて 0 の無効な[SpanContext]。
     *
     * [SpanContext.isValid]は`false`を返します。
     */
    companion object {
        val invalid: SpanContext = NoopSpanContext
    }
}
