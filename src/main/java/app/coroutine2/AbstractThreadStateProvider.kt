/*
 * A base ThreadStateProvider whose acquire always returns the shared ThreadState.holder no-op
 * state.
 */
package app.coroutine2

abstract class AbstractThreadStateProvider : ThreadStateProvider {

    override fun acquire(): ThreadState {
        return ThreadState.holder
    }

}
