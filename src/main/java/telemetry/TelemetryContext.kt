/*
 * Coroutine context element that carries a TelemetryProvider under the companion Key. Two elements
 * are equal when their providers are equal, and hashCode matches that rule.
 */
package telemetry

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TelemetryContext(
    val provider: TelemetryProvider
) : AbstractCoroutineContextElement(Key) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TelemetryContext) return false

        if (provider != other.provider) return false

        return true
    }

    override fun hashCode(): Int {
        return provider.hashCode()
    }

    override fun toString(): String {
        return "TelemetryContext($provider)"
    }

    companion object Key : CoroutineContext.Key<TelemetryContext>
}
