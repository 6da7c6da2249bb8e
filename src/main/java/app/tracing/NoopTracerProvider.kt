/*
 * Provider base that returns the shared Tracer.NOOP for any scope.
 */
package app.tracing

abstract class NoopTracerProvider : TracerProvider {
    override fun getTracer(scope: String): Tracer = Tracer.NOOP
}
