/*
 * Builds the offline repository through InjectorUtils, starts a WorkerThread and gives both to
 * DownloadDbWriter, which queues inserts and deletes onto that worker. The test observes the
 * repository's downloads LiveData forever and keeps its latest value, then checks each write by
 * polling until the list changes. awaitWorker retries the first post until the worker can take it.
 * await idles the main looper between checks so that LiveData deliveries arrive.
 */
package com.pritatia.android.ottfs.offline

import android.app.Application
import android.os.Looper
import app.download.entity.DownloadEntity
import com.pritatia.android.ottfs.offline.downloader.DownloadDbWriter
import com.pritatia.android.ottfs.offline.downloader.WorkerThread
import com.pritatia.android.ottfs.offline.model.Download
import com.pritatia.android.ottfs.offline.model.InjectorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The offline download records: written through the downloader's DB writer, listed, deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineDownloadStoreTest {

    @Test
    fun recordIsStoredListedWithItsStateAndDeleted() {
        val repository = InjectorUtils.getOfflineRepository(RuntimeEnvironment.getApplication())
        // start() returns at once, so the first post below must cope with a worker that is not
        // ready yet.
        val worker = WorkerThread("download-db").apply { start() }
        val writer = DownloadDbWriter(worker, repository)
        var listed: List<DownloadEntity>? = null
        // observeForever needs no lifecycle owner. LiveData delivers on the main thread, which is
        // why await idles the main looper.
        repository.downloads.observeForever { listed = it }

        // The entity holds download id 7 in PAUSE state at progress 40, and each field is read
        // back below.
        awaitWorker { writer.enqueueInsert(DownloadEntity(7, "http://127.0.0.1/media/video/7/manifest.mpd", Download.State.PAUSE, 40)) }
        await { listed?.size == 1 }
        val stored = listed!![0]
        assertEquals(7, stored.downloadId)
        assertEquals(Download.State.PAUSE, stored.state)
        assertEquals(40, stored.progress)

        writer.enqueueDelete(stored)
        await { listed?.isEmpty() == true }
        worker.quitSafely()
    }

    /** WorkerThread takes posts only once its looper is prepared. */
    private fun awaitWorker(post: () -> Unit) {
        // Retries for up to 60 seconds, sleeping 10 ms between attempts. The final post outside
        // the loop lets the exception surface if the worker never became ready.
        val end = System.nanoTime() + 60_000_000_000L
        while (System.nanoTime() < end) {
            try {
                post(); return
            } catch (e: UninitializedPropertyAccessException) {
                Thread.sleep(10)
            }
        }
        post()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.nanoTime() + 60_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Once the 60 seconds pass, the condition is checked a last time so that a failure carries
        // a message.
        assertTrue("condition not reached", condition())
    }
}
