/*
 * Checks that UseCase subclasses overriding either runInternal or execute answer through run, and
 * through invoke for runInternal.
 */
package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Use cases implement execute or runInternal; callers use run or invoke. */
class UseCaseTest {

    private class Doubler : UseCase<Int, Int>(Dispatchers.Unconfined) {
        override suspend fun runInternal(param: Int) = param * 2
    }

    /**
     * Built without a dispatcher argument, so the base class's default applies.
     */
    private class Negator : UseCase<Int, Int>() {
        override suspend fun execute(param: Int) = -param
    }

    @Test
    fun runAndInvokeReachEitherHook() = runBlocking {
        assertEquals(6, Doubler().run(3))
        assertEquals(6, Doubler()(3))
        assertEquals(-3, Negator().run(3))
    }
}
