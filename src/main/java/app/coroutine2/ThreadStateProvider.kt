/*
 * A source of ThreadState objects; holder is a shared provider whose acquire returns
 * ThreadState.holder.
 */
package app.coroutine2

interface ThreadStateProvider {

    fun acquire(): ThreadState

    companion object {
        val holder: ThreadStateProvider = object : AbstractThreadStateProvider() {  }
    }
}
