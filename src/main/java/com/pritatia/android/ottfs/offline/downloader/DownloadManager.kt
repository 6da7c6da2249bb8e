/*
 * Keeps an in-memory view of all downloads, split into four deques by state, and mirrors each
 * change to LiveData, to the Downloader callback and, through DownloadDbWriter, to the repository.
 * On construction it observes the stored download list once, sorts it into the queues and then
 * detaches. State changes go through moveToState, which moves the entity between queues before
 * notifying. Additions and removals update allEntities and notify in the same way. LiveData values
 * are assigned with setValue, so these methods must run on the main thread.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.download.entity.DownloadEntity
import com.pritatia.android.ottfs.offline.model.Download
import com.pritatia.android.ottfs.offline.model.Download.State.DOWNLOADED
import com.pritatia.android.ottfs.offline.model.Download.State.DOWNLOADING
import com.pritatia.android.ottfs.offline.model.Download.State.NEED_LICENSE
import com.pritatia.android.ottfs.offline.model.Download.State.PAUSE
import com.pritatia.android.ottfs.offline.model.Download.State.UN_DOWNLOAD
import com.pritatia.android.ottfs.offline.model.InjectorUtils
import com.pritatia.android.ottfs.offline.model.OfflineRepository
import app.raltenia.playback.Logger
import java.util.ArrayDeque

internal class DownloadManager(context: Context, private val callback: Downloader.Callback) {

    companion object {
        val TAG = DownloadManager::class.java.simpleName
    }

    private val repository: OfflineRepository = InjectorUtils.getOfflineRepository(context)
    /**
     * Started in init; every database write from this class is posted here, so writes run one at a
     * time in the order they were requested.
     */
    private val workerThread = WorkerThread("update_download_db_thread")
    private val dbWriter = DownloadDbWriter(workerThread, repository)
    val loaded = MutableLiveData<Boolean>()
    val downloadsLiveData = MutableLiveData<List<Download>>()
    val updatedDownload = MutableLiveData<Download>()

    /**
     * sortIntoQueues and moveToState file an entity in the queue that queueFor picks for its
     * state; NEED_LICENSE and DOWNLOADING both map to activeQueue.
     */
    val finishedQueue = ArrayDeque<DownloadEntity>()
    val activeQueue = ArrayDeque<DownloadEntity>()
    val pausedQueue = ArrayDeque<DownloadEntity>()
    val notDownloadedQueue = ArrayDeque<DownloadEntity>()
    private val queues: Array<ArrayDeque<DownloadEntity>> = arrayOf(finishedQueue, activeQueue, pausedQueue, notDownloadedQueue)
    /**
     * Flat list of every known entity, kept apart from the queues; containsDownload and the
     * published download list read it.
     */
    var allEntities = ArrayList<DownloadEntity>()

    /**
     * A Download and an entity match when the Download id equals the entity downloadId, not by
     * object identity.
     */
    private val matcher: (Download, DownloadEntity) -> Boolean = { download, entity ->
        download.id == entity.downloadId
    }

    // Loads the stored downloads once, then stops observing.
    private val liveListObserver = Observer<List<DownloadEntity>> { list ->
        Logger.debug(TAG, "init liveDownloadList onChanged() size:${list?.size}")
        // A null emission is skipped and the observer stays attached until a non-null list
        // arrives.
        if (list == null) return@Observer
        sortIntoQueues(list)
        allEntities.addAll(list)
        loaded.value = true
        downloadsLiveData.value = DownloadEntity.toDownloadList(list)
        // After this, database changes no longer re-sort the queues; they change only through this
        // class's methods.
        stopObserving()
    }

    init {
        // observeForever takes no lifecycle owner, so only the removeObserver call in
        // stopObserving detaches it.
        repository.downloads.observeForever(liveListObserver)
        workerThread.start()
    }

    /**
     * Publishes the new progress to LiveData and the callback at once, then queues a database
     * update that runs later on the worker thread.
     */
    fun onProgressUpdated(entity: DownloadEntity) {
        updatedDownload.value = entity.toDownload()
        callback.onProgressChange(entity.toDownload(), entity.progress)
        dbWriter.enqueueUpdate(entity)
    }

    fun onStateChanged(entity: DownloadEntity, from: Download.State, to: Download.State) {
        updatedDownload.value = entity.toDownload()
        callback.onDownloadStateChange(entity.toDownload(), from, to)
        dbWriter.enqueueUpdate(entity)
    }

    fun addDownload(entity: DownloadEntity) {
        notDownloadedQueue.add(entity)
        allEntities.add(entity)
        notifyInserted(entity)
    }

    fun containsDownload(download: Download): Boolean {
        return allEntities.firstOrNull {
            matcher(download, it)
        } != null
    }

    /**
     * NEED_LICENSE entries count toward the limit too, because they share activeQueue with
     * DOWNLOADING ones.
     */
    fun isConcurrentLimitReached(): Boolean {
        val activeDownloadCount = activeQueue.size
        // only one download may be active at a time
        if (activeDownloadCount >= 1) {
            Logger.debug(TAG, "achieve concurrent download limit")
            return true
        }
        return false
    }

    fun stopObserving() {
        repository.downloads.removeObserver(liveListObserver)
    }

    fun refreshProgress(entity: DownloadEntity) {
        onProgressUpdated(entity)
    }

    private fun sortIntoQueues(list: List<DownloadEntity>) {
        // Clearing first makes a sort replace the queue contents instead of appending to them.
        queues.forEach {
            it.clear()
        }

        list.forEach {
            Logger.debug(TAG, "download: $it")
            when (it.state) {
                DOWNLOADED -> finishedQueue.add(it)
                NEED_LICENSE, DOWNLOADING -> activeQueue.add(it)
                PAUSE -> pausedQueue.add(it)
                UN_DOWNLOAD -> notDownloadedQueue.add(it)
            }
        }
    }

    private fun moveToState(entity: DownloadEntity, from: Download.State, to: Download.State) {
        // Every caller passes entity.state as from, so the entity is removed from the queue where
        // it was filed. Example: pausing a DOWNLOADING entity moves it from activeQueue to
        // pausedQueue and notifies DOWNLOADING to PAUSE. Marking a NEED_LICENSE entity as
        // downloading removes it from activeQueue and re-adds it there, at the tail.
        queueFor(from).remove(entity)
        entity.state = to
        queueFor(to).add(entity)
        onStateChanged(entity, from, to)
    }

    private fun queueFor(state: Download.State): ArrayDeque<DownloadEntity> {
        return when (state) {
            DOWNLOADED -> finishedQueue
            NEED_LICENSE, DOWNLOADING -> activeQueue
            PAUSE -> pausedQueue
            UN_DOWNLOAD -> notDownloadedQueue
        }
    }

    fun removeDownload(download: Download): DownloadEntity? {
        var entity: DownloadEntity? = null
        // Queues are searched in the order finished, active, paused, not downloaded. The return
        // inside the inline forEach leaves the whole function, so only the first match is removed
        // from its queue and from allEntities and reported as deleted. Null is returned when no
        // queue holds a match.
        queues.forEach {
            entity = removeFromQueue(it, download)
            if (entity != null) {
                allEntities.remove(entity)
                notifyDeleted(entity!!)
                return entity
            }
        }
        return entity
    }

    private fun removeFromQueue(queue: ArrayDeque<DownloadEntity>, download: Download): DownloadEntity? {
        return findInQueue(queue, download)?.also {
            queue.remove(it)
        }
    }

    fun markDownloaded(entity: DownloadEntity) {
        moveToState(entity, entity.state, DOWNLOADED)
    }

    fun markDownloading(entity: DownloadEntity) {
        moveToState(entity, entity.state, DOWNLOADING)
    }

    fun markNeedLicense(entity: DownloadEntity) {
        moveToState(entity, entity.state, NEED_LICENSE)
    }

    fun pauseDownload(entity: DownloadEntity) {
        moveToState(entity, entity.state, PAUSE)
    }

    fun markUnDownloaded(entity: DownloadEntity) {
        moveToState(entity, entity.state, UN_DOWNLOAD)
    }

    fun resumeDownload(entity: DownloadEntity) {
        moveToState(entity, entity.state, DOWNLOADING)
    }

    fun findDownloading(download: Download): DownloadEntity? {
        // Searches only activeQueue, so a NEED_LICENSE entity also matches. A miss is logged as a
        // warning and null is returned.
        return findInQueue(activeQueue, download).also {
            if (it == null)
                Logger.warning(TAG, "can't find downloading download: $download")
        }
    }

    private fun findInQueue(queue: ArrayDeque<DownloadEntity>, d: Download): DownloadEntity? {
        return queue.firstOrNull {
            matcher(d, it)
        }
    }

    fun findPaused(download: Download): DownloadEntity? {
        return findInQueue(pausedQueue, download).also {
            if (it == null)
                Logger.warning(TAG, "can't find pause download: $download")
        }
    }

    fun findUnDownloaded(download: Download): DownloadEntity? {
        return findInQueue(notDownloadedQueue, download).also {
            if (it == null)
                Logger.warning(TAG, "can't find undownload download: $download")
        }
    }

    private fun notifyDeleted(entity: DownloadEntity) {
        // The list is rebuilt from allEntities after the removal, so observers receive the full
        // set without the deleted entry.
        downloadsLiveData.value = DownloadEntity.toDownloadList(allEntities)
        callback.onDownloadDeleted(entity.toDownload())
        dbWriter.enqueueDelete(entity)
    }

    private fun notifyInserted(entity: DownloadEntity) {
        // Called after the entity is already in allEntities, so the published list includes it.
        downloadsLiveData.value = DownloadEntity.toDownloadList(allEntities)
        callback.onDownloadInserted(entity.toDownload())
        dbWriter.enqueueInsert(entity)
    }


}
