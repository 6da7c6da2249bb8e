/*
 * Bundles four telemetry services. The companion's getProvider returns the same DEFAULT instance,
 * an anonymous BaseTelemetryProvider, on every call.
 */
package telemetry

import app.coroutine2.ThreadStateProvider2
import app.tracing.TracerProvider
import metrics.MeterProvider
import network.NetworkProvider

interface TelemetryProvider {
    val storage: MeterProvider
    val analytics: ThreadStateProvider2
    val network: NetworkProvider
    val logger: TracerProvider

    companion object DefaultProviderHolder {
        fun getProvider(): TelemetryProvider {
            return DEFAULT
        }

        val DEFAULT: TelemetryProvider = object : BaseTelemetryProvider() {}
    }
}
