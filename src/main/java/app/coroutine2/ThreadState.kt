/*
 * A closeable per-thread state; holder is a shared instance whose close does nothing.
 */
package app.coroutine2

import java.io.Closeable

interface ThreadState : Closeable {
    companion object {
        val holder: ThreadState = object : AbstractThreadState(){  }
    }
}
