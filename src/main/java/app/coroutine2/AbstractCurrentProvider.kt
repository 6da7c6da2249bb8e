/*
 * A base ThreadStateProvider2 whose current() always returns the shared ThreadStateProvider.holder
 * instance.
 */
package app.coroutine2

abstract class AbstractCurrentProvider : ThreadStateProvider2 {

    override fun current(): ThreadStateProvider = ThreadStateProvider.holder

}
