/*
 * Hands out tracers by scope name; the companion's NOOP provider returns Tracer.NOOP for every
 * scope.
 */
package app.tracing

/**
 * トレーサーのプロバイダ。
 */
interface TracerProvider {
    /**
     * [Tracer]を作成または取得します。
     *
     * @param scope 一意のスコープ名。
     */
    fun getTracer(scope: String): Tracer

    /**
     * 何もしない[TracerProvider]はどこでも使用できます。
     */
    companion object {
        val NOOP: TracerProvider = object : NoopTracerProvider() {}
    }
}
