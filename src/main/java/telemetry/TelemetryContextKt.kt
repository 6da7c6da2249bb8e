/*
 * Falls back to TelemetryProvider.DEFAULT when the context has no TelemetryContext.
 */
package telemetry

import kotlin.coroutines.CoroutineContext

fun CoroutineContext.getTelemetryProvider(): TelemetryProvider {
    return get(TelemetryContext.Key)?.provider
        ?: TelemetryProvider.getProvider()
}
