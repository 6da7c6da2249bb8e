package app.mvi

import android.app.Application
import kotlinx.coroutines.CoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.coroutines.CoroutineContext

/** A view model handles the intentions a screen sends it as soon as it is made (the detail's first load, a picker's series). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MviViewModelTest {

    /** A thread pool as a loaded machine runs it: the work queued last may run first. */
    private class NewestFirst : CoroutineDispatcher() {
        private val queued = ArrayDeque<Runnable>()
        override fun dispatch(context: CoroutineContext, block: Runnable) = queued.addLast(block)
        fun runAll() {
            while (queued.isNotEmpty()) queued.removeLast().run()
        }
    }

    private class Screen(dispatcher: CoroutineDispatcher) : MviViewModel<String, String, List<String>, Unit>(dispatcher, emptyList()) {
        override suspend fun handleIntention(intent: String) = sendAction(intent)
        override suspend fun reduce(action: String) = state.value + action
    }

    /** The home tab sends LoadMore, Start (which observes the progress) and SelectTab in a row. */
    @Test
    fun intentionsSentRightAfterCreationAreHandledInOrder() {
        val pool = NewestFirst()
        val screen = Screen(pool)
        screen.sendIntention("load")
        screen.sendIntention("select")
        pool.runAll()
        assertEquals(listOf("load", "select"), screen.state.value)
    }

    /** A handler reads the state its own action made (the home tab pushes progress once its list shows). */
    @Test
    fun aHandlerReadsTheStateItsActionMade() {
        val pool = NewestFirst()
        val seen = ArrayList<List<String>>()
        val screen = object : MviViewModel<String, String, List<String>, Unit>(pool, emptyList()) {
            override suspend fun handleIntention(intent: String) {
                sendAction(intent)
                seen.add(state.value)
            }
            override suspend fun reduce(action: String) = state.value + action
        }
        screen.sendIntention("loaded")
        pool.runAll()
        assertEquals(listOf(listOf("loaded")), seen)
    }
}
