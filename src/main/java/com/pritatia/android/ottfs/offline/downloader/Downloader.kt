/*
 * Coordinates offline DASH downloads. Each Download becomes a DownloadEntity held by a
 * DownloadManager, which keeps the active, not-downloaded, paused and finished queues and also
 * receives the Callback. An entity starts only while the manager's concurrency limit is not
 * reached. Once started, the scheduler fetches its segment URLs on the shared handler thread;
 * protected content waits for a licence requested through startFetchLicense; then
 * SegmentDownloader downloads the segments. Completing, pausing or deleting an entity frees a
 * slot, which startNext gives to the head of the not-downloaded queue. When the manager first
 * reports loaded, every entity already in the active queue has its URLs fetched again.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.pritatia.android.ottfs.offline.model.Download
import com.pritatia.android.ottfs.offline.model.Segment
import com.pritatia.android.ottfs.player.data.KKSDrmData
import app.download.entity.DownloadEntity
import app.raltenia.playback.Logger
import storage.DirUtils
import app.network.download.DashUtils
import app.network.download.FileUtils
import java.io.File

/**
 * entry point of download module
 *
 * handler thread: mpd url fetching, license fetching and download folder deletion are processed on this thread
 *
 * download threads: [SegmentDownloader] downloads the media segments with `downloadThreadNum` threads
 *
 * state changes are reported through [Callback]
 */
class Downloader(
    context: Context,
    callback: Callback,
    downloadPath: String = "",
    downloadThreadNum: Int = 4
) {

    /**
     * Receives download events; the same instance is handed to the DownloadManager and is also
     * called directly here for rejected download requests and folder creation failures.
     */
    interface Callback {
        fun onProgressChange(download: Download, progress: Int)
        fun onCreateFolderError(message: String)
        fun onDownloadDeleted(download: Download)
        fun onDownloadInserted(download: Download)
        fun onDownloadStateChange(download: Download, oldState: Download.State, newState: Download.State)
        fun onOperationWrong(message: String)
    }

    companion object {
        private val TAG = Downloader::class.java.simpleName

        @Keep
        /**
         * @param isLoggable whether the download module writes log messages
         */
        fun setIsLoggable(isLoggable: Boolean) {
            Logger.setLoggable(isLoggable)
        }
    }

    /**
     * Failure passed to the scheduler, licence task and segment downloader callbacks, pairing a
     * category with a message; the numeric code is only a constructor argument and is not kept as
     * a property.
     */
    data class Error(val type: TYPE, val msg: String) {

        enum class TYPE(code: Int) {
            NETWORK_ERROR(0),
            IO_EXCEPTION(1),
            ILLEGAL_STATE(2),
            MPD_FORMAT_ERROR(3),
            MPD_PARSER_ERROR(4),
            HTTP_CLIENT_ERROR(5),
            HTTP_SERVER_ERROR(6),
            HTTP_OTHER_ERROR(7)
        }
    }

    private val callback = callback

    private val context: Context = context.applicationContext

    /**
     * thread shared by [urlFetcher] and [licenseFetcher], also used to delete download folders
     */
    private val handlerThread = WorkerThread("download_handler_thread")
    private val entityManager = DownloadManager(context, callback)

    /**
     * Decides what happens once an entity's remaining segment URLs are known. An empty list means
     * nothing is left, so the entity completes at once. Content that has protections but no
     * licence yet is parked with markNeedLicense instead of being downloaded. Otherwise the
     * segments start right away.
     */
    private val segmentUrlsCallback = object : DownloadScheduler.DownloadCallback {
        override fun onSuccess(entity: DownloadEntity, urls: List<String>) {
            if (urls.isEmpty()) {
                onEntityComplete(entity)
            } else {
                if (entity.contentProtections.isNotEmpty()
                    && !entity.isLicenseDownloaded
                ) {
                    entityManager.markNeedLicense(entity)
                } else {
                    segmentDownloader.startDownload(entity)
                }
            }
        }

        override fun onError(entity: DownloadEntity, error: Error) {
            // TODO: notify error
        }
    }

    /**
     * Reached after a licence request made by startFetchLicense, releasing the segment download
     * that segmentUrlsCallback held back.
     */
    private val licenseCallback = object : LicenseDownloadTask.DownloadCallback {
        override fun onSuccess(entity: DownloadEntity) {
            segmentDownloader.startDownload(entity)
        }

        override fun onError(entity: DownloadEntity, error: Error) {
            // TODO: notify error
        }
    }

    private val urlFetcher = DownloadScheduler(handlerThread, segmentUrlsCallback)

    private val licenseFetcher = LicenseDownloadTask(this.context, handlerThread, licenseCallback)

    /**
     * reports the progress of each downloaded media segment and completes the entity after the last one
     */
    private val segmentCallback = object : SegmentDownloader.Callback {
        override fun onSuccess(entity: DownloadEntity, segment: Segment) {
            // The counter is bumped first so the percentage includes this segment; for example 3
            // of 7 gives 3f / 7f * 100 = 42.857, which toInt truncates to 42.
            entity.downloadedSegmentsCount++
            val progress = entity.downloadedSegmentsCount.toFloat() /
                    entity.totalSegmentsCount.toFloat() * 100
            val progressInt = progress.toInt()
            Logger.debug(
                TAG,
                "segment ${segment.name} download success, progress: $progressInt% (${entity.downloadedSegmentsCount} / ${entity.totalSegmentsCount})"
            )
            // to avoid dispatching similar message too often
            if (progressInt != entity.progress) {
                // With 1000 segments, segments 1 to 9 all give 0, so refreshProgress runs only
                // when the whole percentage changes.
                entity.progress = progressInt
                entityManager.refreshProgress(entity)
            }
            // judge downloaded state
            if (entity.downloadedSegmentsCount == entity.totalSegmentsCount) {
                Logger.debug(TAG, "all segments download complete")
                // clear the remaining segment urls
                entity.needDownloadSegmentUrls = listOf()
                onEntityComplete(entity)
            }
        }

        override fun onError(entity: DownloadEntity, segment: Segment, error: Error) {
            // TODO: notify error
        }
    }

    private val segmentDownloader = SegmentDownloader(segmentCallback, downloadThreadNum)

    /**
     * Reacts to the manager's loaded flag. On the first true it re-runs URL fetching for every
     * entity already in the active queue and then unregisters itself, so this happens once per
     * Downloader. False and null are ignored.
     */
    private val readyObserver = Observer<Boolean> { ready ->
        ready?.let {
            Logger.debug(TAG, "downloaderReady onChanged() $it")
            if (it) {
                for (entity in entityManager.activeQueue) {
                    urlFetcher.executeEntity(entity)
                }
                removeReadyObserver()
            }
        }
    }

    /**
     * Properties and init blocks run top to bottom, so by the time the thread starts, every
     * fetcher, callback and segmentDownloader is already assigned.
     */
    init {
        handlerThread.start()
    }

    /**
     * An empty path falls back to the folder DashUtils picks for this context; each download later
     * gets a subfolder named by its id.
     */
    private val downloadPath: String =
        if (TextUtils.isEmpty(downloadPath)) DashUtils.getDownloadFolder(context) else downloadPath

    /**
     * Placed after readyObserver is assigned so a non-null observer is registered; observeForever
     * stays active until removeReadyObserver removes it.
     */
    init {
        getLiveDownloaderReady().observeForever(readyObserver)
    }

    fun getLiveDownloadList(): LiveData<List<Download>> = entityManager.downloadsLiveData

    fun getLiveDownload(): LiveData<Download> = entityManager.updatedDownload

    fun getLiveDownloaderReady(): LiveData<Boolean> = entityManager.loaded

    /**
     * schedules the first entity waiting in the not downloaded queue
     */
    fun startNext() {
        // Only peeks at the queue; scheduleEntity asks the manager whether the entity really
        // starts or stays queued while the limit is reached.
        entityManager.notDownloadedQueue.peek()?.let {
            scheduleEntity(it)
        }
    }

    /**
     * An entity may be in URL fetching, licence fetching or segment downloading, so all three are
     * cancelled.
     */
    private fun stopEntity(entity: DownloadEntity) {
        urlFetcher.cancelEntity(entity)
        segmentDownloader.cancelEntity(entity)
        licenseFetcher.cancel(entity)
    }

    /**
     * Cancels every stage first, then queues the recursive folder removal on the handler thread
     * rather than doing the file I/O on the caller's thread.
     */
    private fun deleteEntity(entity: DownloadEntity) {
        stopEntity(entity)
        handlerThread.post {
            val ret = DirUtils.deleteDirRecursive(File(entity.folderPath))
            Logger.debug(TAG, "delete download ${entity.downloadId} success: $ret")
        }
    }

    fun removeReadyObserver() {
        getLiveDownloaderReady().removeObserver(readyObserver)
    }

    /**
     * Removes the entity from the manager, deletes its files and lets the next queued entity take
     * the freed slot; a download the manager does not hold is left untouched.
     */
    fun delete(download: Download): Boolean {
        val result = entityManager.removeDownload(download)
        result?.let {
            deleteEntity(it)
            startNext()
            return false
        }
        return true
    }

    fun deleteDownloads() {
        getLiveDownloadList().value?.let {
            for (download in it) {
                delete(download)
            }
        }
    }

    /**
     * Rejects downloads the manager already holds and folders that cannot be created, reporting
     * each through the callback. Otherwise it registers the new entity and schedules it, so the
     * entity either starts or waits in the not-downloaded queue.
     */
    fun download(download: Download) {
        if (isDownloadExist(download)) {
            callback.onOperationWrong("Already download before, do you want to resume, pause or delete?")
            return
        }
        val file = File(downloadPath, download.id.toString())
        if (!FileUtils.ensureDirectory(file)) {
            callback.onCreateFolderError("Can't create download folder: ${file.absolutePath}")
            return
        }
        val entity = DownloadEntity(
            download.id,
            download.mpdUrl,
            mpdFilePath = file.absolutePath + DashUtils.getFileNameFromUrl(download.mpdUrl),
            folderPath = file.absolutePath
        )
        Logger.debug(
            TAG,
            "download() download folder: ${entity.folderPath}, mpd: ${entity.mpdFilePath}"
        )
        entityManager.addDownload(entity)
        scheduleEntity(entity)
    }

    /**
     * @see segmentCallback onSuccess trigger onEntityComplete
     */
    private fun onEntityComplete(entity: DownloadEntity) {
        entityManager.markDownloaded(entity)
        startNext()
    }

    /**
     * starts the entity unless the concurrent download limit is reached, otherwise queues it as not downloaded
     */
    private fun scheduleEntity(entity: DownloadEntity) {
        // Below the limit the entity is resumed and its URLs fetched; at the limit it joins the
        // not-downloaded queue for startNext to pick up later.
        if (!entityManager.isConcurrentLimitReached()) {
            entityManager.resumeDownload(entity)
            // UrlFetcher trigger segmentDownloader
            urlFetcher.executeEntity(entity)
        } else {
            entityManager.markUnDownloaded(entity)
        }
    }

    fun getDownloadList(): List<Download> = entityManager.allEntities.map { it.toDownload() }
    fun getDownloadedList(): List<Download> =
        entityManager.finishedQueue.map { it.toDownload() }

    fun getDownloadingList(): List<Download> =
        entityManager.activeQueue.map { it.toDownload() }

    fun getPauseList(): List<Download> = entityManager.pausedQueue.map { it.toDownload() }
    fun getUnDownloadList(): List<Download> =
        entityManager.notDownloadedQueue.map { it.toDownload() }

    fun isDownloadExist(download: Download) = entityManager.containsDownload(download)
    /**
     * Searches the downloading queue and then the not-downloaded queue, so both running and
     * waiting downloads can be paused; startNext then refills the freed slot. Returns false when
     * neither queue holds the download.
     */
    fun pause(download: Download): Boolean {
        var entity = entityManager.findDownloading(download)
        if (entity == null) {
            entity = entityManager.findUnDownloaded(download)
        }
        entity?.let {
            entityManager.pauseDownload(it)
            stopEntity(it)
            startNext()
            return true
        }
        return false
    }

    /**
     * Pauses and cancels entities in both the running and waiting queues; unlike pause, it calls
     * no startNext afterwards.
     */
    fun pauseDownloads() {
        for (entity in entityManager.activeQueue) {
            entityManager.pauseDownload(entity)
            stopEntity(entity)
        }
        for (entity in entityManager.notDownloadedQueue) {
            entityManager.pauseDownload(entity)
            stopEntity(entity)
        }
    }

    /**
     * Only paused entities resume. They go through scheduleEntity, so at the limit the entity is
     * queued as not downloaded while this still returns true.
     */
    fun resume(download: Download): Boolean {
        entityManager.findPaused(download)?.let {
            scheduleEntity(it)
            return true
        }
        return false
    }

    /**
     * The only place licenseFetcher.execute is called. The entity must still be in the downloading
     * queue, and it is marked downloading before the licence request so licenseCallback can start
     * its segments; if it is missing, the request is only logged.
     */
    @Throws(UnsupportedDrmException::class)
    fun startFetchLicense(download: Download, drmData: KKSDrmData) {
        entityManager.findDownloading(download)?.let {
            entityManager.markDownloading(it)
            licenseFetcher.execute(it, drmData)
        } ?: let {
            Logger.error(
                TAG,
                "startFetchLicense() can not find the entity in downloading queue"
            )
        }
    }
}
