/*
 * Implemented by objects that expose the telemetry provider they use.
 */
package telemetry

interface ProviderOwner {
    fun getProvider(): TelemetryProvider
}
