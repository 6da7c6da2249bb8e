/*
 * A base ThreadState whose close does nothing, so closing it releases nothing.
 */
package app.coroutine2

abstract class AbstractThreadState : ThreadState {
    override fun close() = Unit
}
