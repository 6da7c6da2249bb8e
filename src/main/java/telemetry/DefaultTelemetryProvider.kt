/*
 * Singleton that matches BaseTelemetryProvider except for network. Its network comes from
 * NetworkProviderFactory.create() once, when the object is initialized.
 */
package telemetry

import app.coroutine2.ThreadStateProvider2
import app.tracing.TracerProvider
import metrics.MeterProvider
import network.NetworkProvider
import network.NetworkProviderFactory

object DefaultTelemetryProvider : TelemetryProvider {
    override val network: NetworkProvider = NetworkProviderFactory.create()
    override val logger: TracerProvider = TracerProvider.getDefault()
    override val analytics: ThreadStateProvider2 = ThreadStateProvider2.getDefault()
    override val storage: MeterProvider = MeterProvider.getDefault()
}
