/*
 * Runs the continue-watching sync and read use cases against one data store built on the
 * Robolectric application, so what one use case writes the other reads.
 */
package melnenia

import android.app.Application
import app.video.detail.ContinueToWatchRecord
import app.video.detail.ContinueToWatchRecord.ContinueToWatchAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import toppage.usecase.ContinuousWatchListSyncUseCase
import toppage.usecase.GetContinueToWatchRecordsUseCase
import java.util.LinkedList

/** Continue-watching records are kept in the app's data store and read back as queued. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContinueToWatchRecordsTest {

    @Test
    fun syncedRecordsAreReadBackInOrderAndClearedByANullQueue() = runBlocking {
        val store = ContinueToWatchDataSourceImpl(RuntimeEnvironment.getApplication(), Dispatchers.IO)
        val sync = ContinuousWatchListSyncUseCase(store)
        val read = GetContinueToWatchRecordsUseCase(store)

        // The queue puts a REMOVE before an ADD, so the expected result shows that reading keeps
        // queue order rather than sorting by id or action.
        sync.syncWatchList(LinkedList(listOf(
            ContinueToWatchRecord(1002, ContinueToWatchAction.REMOVE),
            ContinueToWatchRecord(1001, ContinueToWatchAction.ADD)
        )))
        assertEquals(
            listOf(1002 to ContinueToWatchAction.REMOVE, 1001 to ContinueToWatchAction.ADD),
            read()!!.map { it.videoId to it.action }
        )

        // A null queue is expected to leave no records at all, not the earlier two, while read()
        // still returns a list rather than null.
        sync.syncWatchList(null)
        assertTrue(read()!!.isEmpty())
    }
}
