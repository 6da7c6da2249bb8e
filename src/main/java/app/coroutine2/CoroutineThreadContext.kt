/*
 * A coroutine context element that acquires a ThreadState from the wrapped provider whenever the
 * coroutine resumes on a thread, and closes that same state when the coroutine leaves the thread.
 */
package app.coroutine2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class CoroutineThreadContext(
    val context: ThreadStateProvider
) : AbstractCoroutineContextElement(KEY),
    ThreadContextElement<ThreadState> {

    override fun restoreThreadContext(context: CoroutineContext, oldState: ThreadState) = oldState.close()

    override fun updateThreadContext(context: CoroutineContext): ThreadState = this.context.acquire()

    companion object KEY : CoroutineContext.Key<CoroutineThreadContext>

}
