package app.tracing

import app.coroutine2.ThreadState
import aws.smithy.kotlin.runtime.collections.AttributeKey

/**
 * トレースのスパン。
 *
 * スパンにはオプションの[StatusCode]があります。
 * 操作が正常に完了したことは`OK`で表されます。
 * `ERROR`コードは、操作で何らかのエラーが発生したことを表します。
 */
interface TraceSpan : ThreadState {
    /**
     * この[TraceSpan]の[SpanContext]を返します。
     *
     * @return この[TraceSpan]の[SpanContext]。
     */
    val spanContext: SpanContext

    /**
     * 属性をこの[TraceSpan]に設定します。
     *
     * @param key 属性のキー。
     * @param value 指定されたキーの属性の値。
     */
    fun <T : Any> setAttribute(key: AttributeKey<T>, value: T)

    /**
     * 終了ステータスをこの[TraceSpan]に設定します。
     *
     * @param status 終了ステータス。
     */
    fun setStatus(status: StatusCode)

    /**
     * この[TraceSpan]を閉じます。
     */
    override fun close()

    /**
     * 何もしない[TraceSpan]はどこでも使用できます。
     */
    companion object {
        // One shared instance whose setAttribute, setStatus and close do nothing. It can be closed
        // any number of times and used wherever no tracing is wanted.
        val NOOP: TraceSpan = object : NoopTraceSpan() {}
    }
}
