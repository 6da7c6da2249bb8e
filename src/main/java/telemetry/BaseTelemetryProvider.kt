/*
 * Every member is built from its type's getDefault() once, when the instance is created.
 * Subclasses inherit these values and may override any of them.
 */
package telemetry

import app.coroutine2.ThreadStateProvider2
import app.tracing.TracerProvider
import metrics.MeterProvider
import network.NetworkProvider

abstract class BaseTelemetryProvider : TelemetryProvider {
    override val storage: MeterProvider = MeterProvider.getDefault()
    override val logger: TracerProvider = TracerProvider.getDefault()
    override val network: NetworkProvider = NetworkProvider.getDefault()
    override val analytics: ThreadStateProvider2 = ThreadStateProvider2.getDefault()
}
