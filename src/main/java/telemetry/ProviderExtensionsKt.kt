/*
 * Returns the registry's current provider, not DEFAULT from getProvider.
 */
package telemetry

fun TelemetryProvider.DefaultProviderHolder.getDefaultProvider(): TelemetryProvider {
    return ProviderRegistry.getProvider()
}
