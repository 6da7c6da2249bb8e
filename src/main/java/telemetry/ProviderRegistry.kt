package telemetry

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

object ProviderRegistry {
    private val providerRef = ProviderHolder(DefaultTelemetryProvider)

    fun getProvider(): TelemetryProvider {
        // Throws ClassCastException if the held value is not a TelemetryProvider.
        return providerRef.a as TelemetryProvider
    }

    // Updater over the holder's field, looked up by its name "a"
    private val updater =
        AtomicReferenceFieldUpdater.newUpdater(
            ProviderHolder::class.java,
            Any::class.java,
            "a"
        )
}
