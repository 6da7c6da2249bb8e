/*
 * Returns the provider held by the context's CoroutineThreadContext element, or null when there is
 * none.
 */
package app.coroutine2

import kotlin.coroutines.CoroutineContext

internal fun CoroutineContext.findThreadContext(): ThreadStateProvider? {
    return this[CoroutineThreadContext.KEY]?.context
}
