/*
 * Keeps an ordered list of video downloads, persisted through downloadStore, and runs them one at
 * a time through the MediaDownloader built in init. startNextDownload resets failed entries to
 * waiting and picks the first waiting entry as currentIndex. A DownloadedVideoRequest and then a
 * DownloadErrorDialogHandler request run before the player starts. Player callbacks then move the
 * entry to downloaded or failed and start the next one. Every change reaches registered
 * DownloadListener objects through dispatchEvent, which maps integer event codes to listener
 * methods. Batch queries to the server drop downloaded videos that are no longer downloadable and
 * upload local watch positions newer than the server's.
 */
package app.cooperation

import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.analytics.DownloadErrorDialogHandler
import app.cast.ExoVideoPlayer
import app.ralvoria.DownloadedVideoRequest
import app.dialog.DialogFactory
import app.dialog.VideoDialogFactory
import app.di2.AppService
import app.net.BaseRequest
import app.playback.PlaybackTokenParams
import app.playback.ToastHelper
import app.prefs.SettingsPrefs
import app.repository.DataRepository
import api.request.DownloadRecordRequest
import app.request.WatchPositionRequest
import app.stream.BandwidthMeter
import app.stream.MpdParser
import monitoring.Tracker
import app.util.DeleteFilesTask
import app.util.DeviceUtils
import app.util.NetworkUtils
import app.util2.copyList
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.brivalor.toolkit.KKService
import com.brivalor.video.DownloadService
import com.brivalor.video.KVAppBase
import com.brivalor.video.player.drm.KKDRM
import media.download.MediaDownloader
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Download status values: 0 waiting, 1 downloading, 2 downloaded, 3 failed
class DownloadManager {
    /**
     * Builds the DownloadRecordRequest for a video id. cancelAllDownloads and
     * cancelDownloadWithCallback take one as a parameter defaulting to taskFactory.
     * stopActiveTasks always uses taskFactory and calls begin() rather than start().
     */
    interface TaskFactory {
        fun createTask(downloadId: Int): DownloadRecordRequest
    }

    /**
     * Receivers registered through addListener. dispatchEvent calls exactly one of these methods
     * per event code on each receiver. Methods that take a Download are skipped when the event
     * payload is not a Download.
     */
    interface DownloadListener {
        fun onError()
        fun onCompleted()
        fun onDownloadStarted(download: Download)
        fun onDownloadDeleted(download: Download)
        fun onDownloadQueued(download: Download)
        fun onDownloadUpdated(download: Download)
        fun onListChanged()
        fun onDownloadAdded(download: Download)
        fun onStop()
    }

    /**
     * Assigned only in init, after the Robolectric early return. Every path that reaches
     * stopPlayback or a download relies on that assignment having happened.
     */
    private lateinit var player: MediaDownloader
    /**
     * Throttle flag for scheduleNotifyDelayed. It is false while a delayed started event is
     * pending and true again once that event has been dispatched.
     */
    private var notifyReady = true
    /**
     * Index into downloads of the entry now downloading, or -1 when none. hasCurrentDownload,
     * startNextDownload and the player callbacks all read it, and several paths reset it to -1 to
     * let the queue advance.
     */
    private var currentIndex = -1
    /**
     * The handler most recently created by startDownload or ProgressListener. stopPlayback cancels
     * it, and the license step reads requestUrl, requestId and errorCode from it.
     */
    var drmSession: DownloadErrorDialogHandler? = null
    private val downloads: MutableList<Download> = mutableListOf()
    private val listeners: MutableList<DownloadListener> = CopyOnWriteArrayList()
    /**
     * Last percentage seen by ProgressListener.onPercentChanged. startNextDownload resets it to 0,
     * so the jump from below 100 to 100 triggers the license step once per download.
     */
    var progress = 0
    /**
     * Passed to Download.checkOfflineFile after each downloaded file, so percentages from that
     * check arrive in onPercentChanged.
     */
    private var downloadListener = ProgressListener()
    private val downloadStore = DownloadService.downloadListManager
    /**
     * Set by checkAndResumeDownloads and run when that check finishes. Once
     * clearCompletionCallback has nulled it, responses still pending find nothing to run.
     */
    var completionCallback: Runnable? = null

    /**
     * Loads the DRM native library and creates the player with its listener. It then fills
     * downloads from the store. The closing stopPlayback turns any entry stored as downloading (1)
     * or failed (3) back into waiting (0), so nothing looks active at startup.
     */
    private fun init() {
        if (DeviceUtils.isRobolectric) return
        loadNativeLib()

        val appContext = KVAppBase.getAppContext()
        player = ExoVideoPlayer.Factory.create(appContext, "", 4)

        player.addListener(object : MediaDownloader.DownloadListener {
            // Time of the previous downloaded file. It is 0 right after a manifest is parsed, so
            // the first file of a download records no bytes and only starts the clock.
            private var lastProgressTime: Long = 0

            // Marks the current entry failed (3) before branching. For code 1, stopPlayback turns
            // that 3 back into 0. For code 2, EVT_ERROR does the same through stopPlayback and
            // also shows the not-enough-space dialog. Only other codes leave the entry at 3 and
            // show a dialog with its name and code. Every branch ends by giving listeners
            // onCompleted.
            override fun onDownloadError(errorCode: Int) {
                setDownloadStatus(currentDownload, 3)
                when (errorCode) {
                    1 -> {
                        this@DownloadManager.stopPlayback()
                    }

                    2 -> {
                        dispatchEvent(EVT_ERROR, null)
                    }

                    else -> {
                        KKService.getDialogNotificationManager().addDialog(
                            VideoDialogFactory.createDownloadErrorDialog(
                                currentDownload.name,
                                errorCode
                            )
                        )
                    }
                }
                dispatchEvent(EVT_DOWNLOAD_COMPLETE, errorCode)
            }

            // Reads the entry before clearing currentIndex, because currentDownload returns an
            // empty Download once the index is -1. Clearing it also lets startNextDownload get
            // past hasCurrentDownload. mpdPath becomes the local directory plus the last path
            // segment: for videoId 42 and mpdPath "a/b/manifest.mpd", the result is
            // getExternalFilePath("42") + separator + "manifest.mpd".
            override fun onComplete() {
                val download = currentDownload
                currentIndex = -1
                val dir = getDownloadDirectory(download)
                download.mpdPath = dir + download.mpdPath.substring(download.mpdPath.lastIndexOf("/") + 1)
                onDownloadReady(download)
                dispatchEvent(EVT_DOWNLOAD_UPDATE, download)
                startNextDownload()
            }

            // Stores the parsed manifest on the entry so later files can use its representations,
            // persists the total size, notifies listeners, and restarts rate tracking from zero.
            override fun onManifestParsed(dashManager: MpdParser) {
                val download = currentDownload
                download.setManifest(dashManager)
                downloadStore.updateTotalSize(download)
                dispatchEvent(EVT_DOWNLOAD_STARTED, download)
                lastProgressTime = 0
                progressTracker.reset()
                progressTracker.start()
            }

            // If more than 10 ms have passed since the previous file, it records an average
            // per-file share of the total. The share is total bytes divided by the segment counts
            // of the first video and first audio representation. For example, 100,000,000 bytes
            // over 400 + 100 segments records 200,000. This needs a manifest with at least one
            // representation of each kind. The started notification is throttled through
            // scheduleNotifyDelayed.
            override fun onFileDownloaded(path: String) {
                val download = currentDownload
                if (download.manifest != null && this.lastProgressTime > 0) {
                    if (System.currentTimeMillis() - this.lastProgressTime > 10L) {
                        val totalBytes = download.getBytesTotal()
                        val videoRepresentation =
                            download.manifest!!.getVideoList()[0] as MpdParser.Representation
                        val audioRepresentation =
                            download.manifest!!.getAudioList()[0] as MpdParser.Representation
                        val recordedBytes =
                            totalBytes / (videoRepresentation.segmentUrls.size + audioRepresentation.segmentUrls.size)
                        progressTracker.recordBytes(recordedBytes.toInt())
                        progressTracker.start()
                    }
                }
                this.lastProgressTime = System.currentTimeMillis()
                this@DownloadManager.scheduleNotifyDelayed(download)
                download.checkOfflineFile(downloadListener)
            }
        })

        // The list is filled before stopPlayback runs, so stopPlayback's status normalisation
        // applies to the stored entries.
        downloadStore.loadDownloads(downloads)
        stopPlayback()
    }

    fun clearCache() {
        DownloadNotifier.getInstance()
    }

    /**
     * Removes downloaded videos that the server reports as no longer downloadable,
     * then runs [callback] and resumes the queue.
     */
    fun removeUnavailableDownloads(callback: Runnable?) {
        // Only downloaded entries (status 2) are queried. The running download is stopped first,
        // and any earlier query is cancelled so only the latest response changes the list. Both
        // network outcomes run callback and then restart the queue. With nothing downloaded, only
        // callback runs and the queue is left as it is.
        if (!getActiveDownloads().isEmpty()) {
            stopPlayback()
            if (this.batchQueryCall != null) {
                this.batchQueryCall!!.cancel()
            }
            batchQueryCall = DataRepository.getInstance().requestBatchQuery(this.getActiveIds())
            batchQueryCall!!.enqueue(object : Callback<BatchQueryResponseData?> {
                override fun onFailure(call: Call<BatchQueryResponseData?>, t: Throwable) {
                    callback?.run()
                    startNextDownload()
                }

                override fun onResponse(
                    call: Call<BatchQueryResponseData?>,
                    response: Response<BatchQueryResponseData?>
                ) {
                    val data = response.body()
                    if (data != null) {
                        // Each server item is converted and, when not downloadable, removed
                        // through removeDownloadById. That method only acts on entries with status
                        // 2, matching the queried ids.
                        for (item in data.data.items) {
                            val video = item.toVideoV3().toVideo()
                            if (!video.status.downloadable) {
                                removeDownloadById(video.videoId)
                            }
                        }
                    }
                    callback?.run()
                    startNextDownload()
                }
            })
        } else {
            callback?.run()
        }
    }

    fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /**
     * Returns a new empty Download when nothing is current. An index past the end of the list is
     * also cleared to -1, so later hasCurrentDownload calls report no current entry.
     */
    val currentDownload: Download
        get() {
            if (currentIndex == -1) {
                return Download()
            }

            if (currentIndex >= downloads.size) {
                currentIndex = -1
                return Download()
            }
            return downloads[currentIndex]
        }

    /**
     * Returns the live list rather than a copy, so callers see every later add, remove and
     * reorder.
     */
    fun getDownloads(): List<Download> {
        return downloads
    }

    val downloadIds: IntArray
        get() {
            val count = downloads.size
            val ids = IntArray(count)
            for (i in 0 until count) {
                ids[i] = downloads[i].videoId
            }
            return ids
        }

    /**
     * Shared buffer for getActiveDownloads. Each call clears and refills it, so a list returned
     * earlier changes under its holder. checkAndResumeDownloads copies it into its own ArrayList
     * before sorting.
     */
    private val activeDownloads: MutableList<Download> = mutableListOf()

    /**
     * Here "active" means status 2 (downloaded), not a download in progress. The result is in list
     * order.
     */
    fun getActiveDownloads(): MutableList<Download> {
        activeDownloads.clear()
        for (download in downloads) {
            if (download.retryCount == 2) {
                activeDownloads.add(download)
            }
        }
        return activeDownloads
    }

    fun getActiveIds(): IntArray {
        val activeVideos = getActiveDownloads()
        val count = activeVideos.size
        val ids = IntArray(count)
        for (i in 0 until count) {
            ids[i] = activeVideos[i].videoId
        }
        return ids
    }

    fun countActive(): Int {
        var activeCount = 0
        for (download in downloads) {
            if (download.retryCount == 2) {
                activeCount++
            }
        }
        return activeCount
    }

    /**
     * Returns the first waiting (status 0) entry in list order. After sortDownloads, that order
     * follows lastProgress.
     */
    fun findFirstQueued(): Int {
        for (i in downloads.indices) {
            if (downloads[i].retryCount == 0) {
                return i
            }
        }
        return -1
    }

    /**
     * The path ends with a separator, so callers such as onComplete can append a bare file name.
     */
    fun getDownloadDirectory(download: Download): String {
        return DeviceUtils.getExternalFilePath(download.videoId.toString()) + File.separator
    }

    /**
     * Returns a new empty Download when no entry has this id. Callers such as updateVideoStatus
     * then operate on that unlisted object.
     */
    fun findDownload(videoId: Int): Download {
        for (download in downloads) {
            if (download.videoId == videoId) {
                return download
            }
        }
        return Download()
    }

    public fun hasDownloads(): Boolean {
        return downloads.size > 0
    }

    /**
     * Tries the regular native init first. On UnsatisfiedLinkError it logs, reports to Tracker and
     * tries the workaround loader. A second failure is likewise only logged and reported, so init
     * carries on either way.
     */
    private fun loadNativeLib() {
        try {
            KKDRM.initNativeLib()
        } catch (e: UnsatisfiedLinkError) {
            val tracker = Tracker.getInstance()
            Log.e(TAG, "load KKDRM Error " + Log.getStackTraceString(e))
            tracker.report(e)

            try {
                KKDRM.workaroundLoadAllLib(KVAppBase.getAppContext())
            } catch (e2: UnsatisfiedLinkError) {
                Log.e(
                    TAG,
                    "workaroundLoadAllLib Error " + Log.getStackTraceString(e2)
                )
                tracker.report(e2)
            }
        }
    }

    fun hasCurrentDownload(): Boolean {
        return currentIndex != -1
    }

    /**
     * Removes the first element equal to uploadedId, not the element at that index. It returns
     * true once the list is empty. checkAndResumeDownloads passes -1 to test for an empty list.
     */
    fun removeUploadedId(neeUploadIds: ArrayList<Int?>, uploadedId: Int): Boolean {
        neeUploadIds.remove(uploadedId)
        return neeUploadIds.isEmpty()
    }

    fun isDownloaded(id: Int): Boolean {
        for (download in downloads) {
            if (download.videoId == id && download.retryCount == 2) {
                return true
            }
        }
        return false
    }

    /** Whether the video is in the list as downloaded (status 2), as isDownloaded reports. */
    fun isVideoDownloaded(id: Int): Boolean = isDownloaded(id)

    /**
     * Treats a videoId of -1 on findDownload's result as the not-found case.
     */
    fun containsDownload(id: Int): Boolean {
        return findDownload(id).videoId != -1
    }

    /**
     * True only when the wifi-only setting is on and the device is on a mobile network.
     * startNextDownload then stops instead of starting.
     */
    fun isBlockedByWifiOnly(): Boolean {
        return SettingsPrefs.getInstance().isDownloadWifiOnly() && NetworkUtils.isMobileNetwork(
            KVAppBase.getAppContext()
        )
    }

    /**
     * Allows at most one pending started event. Calls made within the 300 ms window are dropped,
     * and the posted event carries the Download from the first call. The Handler runs on the main
     * looper, so listeners receive it on the main thread.
     */
    fun scheduleNotifyDelayed(download: Download) {
        if (notifyReady) {
            notifyReady = false
            Handler(Looper.getMainLooper()).postDelayed({
                dispatchEvent(EVT_DOWNLOAD_STARTED, download)
                notifyReady = true
            }, 300)
        }
    }

    /**
     * For EVT_ERROR, playback is stopped and the space dialog is shown once, before any listener
     * is called. Listeners sit in a CopyOnWriteArrayList, so a listener can remove itself during
     * this loop without breaking the iteration.
     */
    fun dispatchEvent(event: Int, data: Any?) {
        if (event == EVT_ERROR) {
            this.stopPlayback()
            KKService.getDialogNotificationManager().addDialog(DialogFactory.createSpaceNotEnoughDialog())
        }
        for (l in listeners) {
            when (event) {
                EVT_DOWNLOAD_ADDED -> {
                    if (data is Download) {
                        l.onDownloadAdded(data)
                    }
                }

                EVT_DOWNLOAD_QUEUED -> {
                    if (data is Download) {
                        l.onDownloadQueued(data)
                    }
                }

                EVT_DOWNLOAD_STARTED -> {
                    if (data is Download) {
                        l.onDownloadStarted(data)
                    }
                }

                EVT_DOWNLOAD_COMPLETE -> {
                    l.onCompleted()
                }

                EVT_DOWNLOAD_UPDATE -> {
                    if (data is Download) {
                        l.onDownloadUpdated(data)
                    }
                }

                EVT_ERROR -> {
                    l.onError()
                }

                EVT_DOWNLOAD_STOP -> {
                    l.onStop()
                }

                EVT_LIST_CHANGED -> {
                    l.onListChanged()
                }

                EVT_DOWNLOAD_DELETED -> {
                    if (data is Download) {
                        l.onDownloadDeleted(data)
                    }
                }
            }
        }
    }

    /**
     * Begins a record task from taskFactory for each downloaded entry, and always returns true.
     */
    fun stopActiveTasks(): Boolean {
        for (download in downloads) {
            if (download.retryCount == 2) {
                taskFactory.createTask(download.videoId).begin()
            }
        }
        return true
    }

    /**
     * Compares the list size for equality with the download_limit integer resource. addDownload
     * uses it to refuse new entries.
     */
    fun isQueueFull(): Boolean {
        return getDownloads().size == KVAppBase.getAppContext().resources
            .getInteger(R.integer.download_limit)
    }

    /**
     * Gives downloaded entries descending values from Int.MAX_VALUE in their current list order,
     * leaving other entries' values unchanged. With A(0, pos 0), B(2), C(1, pos 2) and D(2), B
     * gets MAX and D gets MAX-1. compareDownloads then sorts the list to A, C, B, D.
     */
    fun assignPriorities(list: MutableList<Download>) {
        var priority = 0
        for (download in list) {
            if (download.retryCount == 2) {
                download.lastProgress = Int.MAX_VALUE - priority
                priority++
            }
        }
    }

    /**
     * Downloaded entries are first collected into a separate list, because removing from downloads
     * while iterating it would throw ConcurrentModificationException. Their files are deleted, the
     * rest are renumbered, and status-2 rows are deleted from the store.
     */
    fun removeActiveDownloads() {
        val active: MutableList<Download> = ArrayList()
        for (download in downloads) {
            if (download.retryCount == 2) {
                active.add(download)
                cleanupDownload(download)
            }
        }
        downloads.removeAll(active)
        sortDownloads()
        downloadStore.deleteByStatus(2)
        dispatchEvent(EVT_LIST_CHANGED, null)
    }

    /**
     * Removes downloaded entries first, so only unfinished ones remain. Their ids are copied
     * before the loop because cancelDownloadWithCallback removes entries from downloads. The list
     * and store are then cleared outright.
     */
    @JvmOverloads
    fun cancelAllDownloads(callback: TaskFactory = taskFactory) {
        removeActiveDownloads()
        val ids: MutableList<Int> = ArrayList()
        for (download in downloads) {
            ids.add(download.videoId)
        }
        for (id in ids) {
            cancelDownloadWithCallback(id)
            callback.createTask(id).start()
        }
        downloads.clear()
        sortDownloads()
        downloadStore.clearDownloads()
        dispatchEvent(EVT_LIST_CHANGED, null)
    }

    /**
     * Only acts on a downloaded entry. The break right after remove stops the for-each before it
     * touches the modified list. The record request here is built directly, not through
     * taskFactory.
     */
    fun removeDownloadById(id: Int) {
        for (download in downloads) {
            if (download.videoId == id && download.retryCount == 2) {
                downloads.remove(download)
                cleanupDownload(download)
                assignPriorities(downloads)
                sortDownloads()
                DownloadRecordRequest(download.videoId).start()
                downloadStore.deleteDownload(id)
                dispatchEvent(EVT_LIST_CHANGED, null)
                break
            }
        }
    }

    /**
     * Stops the offline file check, then shows the delete-progress dialog. If the directory
     * exists, listeners are notified and file deletion is handed to the thread pool. The dialog is
     * cancelled right after, while deletion may still be running.
     */
    fun cleanupDownload(download: Download) {
        download.cancelCheck()
        KKService.getDialogNotificationManager().addDialog(DialogFactory.createDeleteOfflineProgressDialog())

        if (File(this.getDownloadDirectory(download)).exists()) {
            dispatchEvent(EVT_DOWNLOAD_DELETED, download)
            DeleteFilesTask(this.getDownloadDirectory(download)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
            )
        }
        DialogFactory.cancelDeleteOfflineDialog()
    }

    /**
     * Acts only on entries not yet downloaded; a downloaded match ends the loop untouched. If the
     * entry was downloading (1), currentIndex is cleared and the player stopped before its files
     * are removed. startNextDownload then picks the next waiting entry, and break leaves the loop
     * after the removal.
     */
    @JvmOverloads
    fun cancelDownloadWithCallback(id: Int, callback: TaskFactory = taskFactory) {
        for (download in downloads) {
            if (download.videoId == id) {
                if (download.retryCount != 2) {
                    downloads.remove(download)
                    if (download.retryCount == 1) {
                        currentIndex = -1
                        stopPlayback()
                    }
                    callback.createTask(download.videoId).start()
                    cleanupDownload(download)
                    downloadStore.deleteDownload(id)
                    dispatchEvent(EVT_LIST_CHANGED, null)
                    startNextDownload()
                    break
                }
                break
            }
        }
    }

    /**
     * Persists the local manifest path and marks the entry downloaded. The priority pass plus sort
     * then moves it behind all waiting entries.
     */
    fun onDownloadReady(download: Download) {
        downloadStore.updateMpdPath(download.videoId, download.mpdPath)
        setDownloadStatus(download, 2)
        assignPriorities(downloads)
        sortDownloads()
    }

    /**
     * Android O and later require startForegroundService to start a service while the app may be
     * in the background. Older versions use startService.
     */
    fun startDownloadService() {
        val appContext = KVAppBase.getAppContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(
                Intent(
                    appContext,
                    DownloadService::class.java
                )
            )
        } else {
            appContext.startService(Intent(appContext, DownloadService::class.java))
        }
    }

    /**
     * Checks run in order. With downloads disabled, currentIndex is cleared. A wifi-only block
     * stops without touching it, and an existing current entry returns silently. Failed entries
     * are reset to waiting so they are retried in list order. DownloadedVideoRequest runs before
     * startDownload, and both completion and status outcomes continue to startDownload.
     */
    fun startNextDownload() {
        if (!AppService.components.downloadPrefs.isDownloadEnabled()) {
            currentIndex = -1
            dispatchEvent(EVT_DOWNLOAD_STOP, null)
            return
        }

        if (isBlockedByWifiOnly()) {
            dispatchEvent(EVT_DOWNLOAD_STOP, null)
            return
        }
        if (hasCurrentDownload()) return
        for (download in downloads) {
            if (download.retryCount == 3) {
                setDownloadStatus(download, 0)
            }
        }
        currentIndex = findFirstQueued()
        if (currentIndex == -1) {
            dispatchEvent(EVT_DOWNLOAD_STOP, null)
            return
        }
        progress = 0
        val manager: BaseRequest =
            DownloadedVideoRequest()
        manager.setListener(object : BaseRequest.Listener() {
            override fun onCompleted() {
                startDownload()
            }

            override fun onStatus(errorCode: Int) {
                startDownload()
            }
        })
        manager.start()
    }

    /**
     * The player starts only when the handler request completes. That step makes a fresh
     * BandwidthMeter, warns on mobile networks and marks the entry downloading (1). A status
     * outcome clears currentIndex and reports a stop instead. startDownloadService is called right
     * away, whichever outcome follows.
     */
    fun startDownload() {
        val download = currentDownload
        drmSession = DownloadErrorDialogHandler(download.videoId, true)
        drmSession?.let {
            it.setDialogText(download.name)
            it.setCallback(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    progressTracker = BandwidthMeter()
                    player.download(download.mpdPath, getDownloadDirectory(download))
                    if (NetworkUtils.isMobileNetwork(KVAppBase.getAppContext())) {
                        Logger.debug(
                            "show toast download via mobile network since trigger downloading"
                        )
                        val warning = KVAppBase.getAppContext()
                            .getString(R.string.download_via_mobile_network)
                        ToastHelper.showToast(
                            warning, Toast.LENGTH_SHORT
                        )
                    }
                    dispatchEvent(EVT_DOWNLOAD_ADDED, download)
                    setDownloadStatus(download, 1)
                }

                override fun onStatus(p0: Int) {
                    currentIndex = -1
                    dispatchEvent(EVT_DOWNLOAD_STOP, null)
                }
            })
            it.start()
        }
        startDownloadService()
    }

    /**
     * retryCount holds the download status. The in-memory entry and the stored row are updated
     * together.
     */
    fun setDownloadStatus(download: Download, status: Int) {
        download.retryCount = status
        downloadStore.updateStatus(download.videoId, status)
    }

    /**
     * Writes the playback position into the entry's status and persists it.
     */
    fun updateVideoStatus(videoId: Int, seekOffset: Long, playedAt: Long) {
        val download = findDownload(videoId)
        val status = download.status
        status.seekOffset = seekOffset
        status.playedAt = playedAt
        downloadStore.updateLastPlayed(download)
    }

    /**
     * Rejections happen in order: unsupported device, full queue (after running
     * downloadLimitRunnable), empty manifest path, duplicate id. lastProgress is set to the list
     * size to place the entry last before reordering; with three waiting entries at 0 to 2, it
     * gets 3. The queue starts only when idle and enabled.
     */
    fun addDownload(
        download: Download,
        downloadLimitRunnable: Runnable?
    ): Boolean {
        if (DeviceUtils.isStb) {
            Logger.warn("STB not support download")
            return false
        }

        if (isQueueFull()) {
            Logger.warn("Queue is already full")
            downloadLimitRunnable?.run()
            return false
        }

        val mpdUrl = download.mpdPath
        if ("" == mpdUrl) {
            Logger.warn("Need MPD url")
            return false
        }

        if (containsDownload(download.videoId)) {
            Logger.warn("Video is in download list")
            return false
        }

        download.lastProgress = downloads.size
        downloads.add(download)
        assignPriorities(downloads)
        sortDownloads()
        downloadStore.insertDownload(download)
        dispatchEvent(EVT_LIST_CHANGED, null)

        if (currentIndex == -1 && AppService.components.downloadPrefs.isDownloadEnabled()) {
            startNextDownload()
        }
        return true
    }


    /**
     * After sorting, lastProgress is renumbered to the list index, 0 to n-1, so the stored
     * positions match list order. The store receives a copy of the list.
     */
    fun sortDownloads() {
        Collections.sort(downloads, downloadComparator)
        val total = downloads.size
        for (i in 0 until total) {
            downloads[i].lastProgress = i
        }
        downloadStore.updatePositions(
            downloads.copyList() as ArrayList<Download>
        )
    }

    /**
     * Ignores a listener already registered, so each receives every event at most once.
     */
    fun addListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Only removeUnavailableDownloads stores its call here. The query made by
     * checkAndResumeDownloads is not stored, so cancelBatchQuery does not affect it.
     */
    private var batchQueryCall: Call<BatchQueryResponseData>? = null

    fun cancelBatchQuery() {
        if (this.batchQueryCall != null) {
            this.batchQueryCall!!.cancel()
        }
    }

    /**
     * Stops all player work and cancels any pending handler request. Every downloading (1) or
     * failed (3) entry returns to waiting (0). The current entry is read before the loop and, if
     * one existed, listeners get a queued event for it after currentIndex is cleared.
     */
    fun stopPlayback() {
        player.stopAll()
        if (drmSession != null) {
            drmSession!!.cancel()
        }
        val current = this.currentDownload
        for (download in downloads) {
            if (download.retryCount == 1) {
                player.stopAll()
                setDownloadStatus(download, 0)
            } else if (download.retryCount == 3) {
                setDownloadStatus(download, 0)
            }
        }
        if (currentIndex != -1) {
            currentIndex = -1
            dispatchEvent(EVT_DOWNLOAD_QUEUED, current)
        }
        progressTracker.reset()
    }

    fun clearCompletionCallback() {
        this.completionCallback = null
    }

    /**
     * Runs completion right away when nothing is downloaded. Otherwise it asks the server about
     * downloaded ids and uploads any local position with a later playedAt. Query failure, an empty
     * body or no newer positions also run completion.
     */
    fun checkAndResumeDownloads(completion: Runnable?, waitForServer: Boolean) {
        this.completionCallback = completion
        if (getActiveDownloads().isEmpty()) {
            if (this.completionCallback != null) {
                this.completionCallback!!.run()
            }
            return
        }
        DataRepository.getInstance().requestBatchQuery(this.getActiveIds())
            .enqueue(object : Callback<BatchQueryResponseData?> {
                override fun onFailure(call: Call<BatchQueryResponseData?>, t: Throwable) {
                    if (completionCallback != null) {
                        completionCallback!!.run()
                    }
                }

                override fun onResponse(
                    call: Call<BatchQueryResponseData?>,
                    response: Response<BatchQueryResponseData?>
                ) {
                    val data = response.body()
                    if (data != null) {
                        val localVideos = ArrayList<Download>()
                        localVideos.addAll(getActiveDownloads())

                        //從小到大排列
                        Collections.sort(
                            localVideos, Comparator { lv: Download, rv: Download ->
                                val lvPlayAt = lv.status.playedAt
                                val rvPlayAt = rv.status.playedAt
                                if (rvPlayAt > lvPlayAt) {
                                    return@Comparator -1
                                } else {
                                    return@Comparator 1
                                }
                            }
                        )

                        // Holds ids whose local playedAt is later than the server's. The inner
                        // break stops at the first server item with the same id.
                        val needUpdateVideoIds = ArrayList<Int?>()
                        for (lv in localVideos) {
                            for (item in data.data.items) {
                                val rv = item.toVideoV3().toVideo()
                                val lvVideoId = lv.videoId
                                val rvVideoId = rv.videoId
                                if (lvVideoId == rvVideoId
                                    && lv.status.playedAt > rv.status.playedAt
                                ) {
                                    needUpdateVideoIds.add(rvVideoId)
                                    break
                                }
                            }
                        }

                        // Passing -1 only tests whether the list is empty, which means no local
                        // position needs uploading.
                        if (removeUploadedId(needUpdateVideoIds, -1)) {
                            if (completionCallback != null) {
                                completionCallback!!.run()
                            }
                        } else {
                            for (lv in localVideos) {
                                if (needUpdateVideoIds.contains(lv.videoId)) {
                                    val status = lv.status
                                    // Persists the local position before uploading it.
                                    updateVideoStatus(
                                        lv.videoId, status.seekOffset, status.playedAt
                                    )
                                    // The offset is sent after integer division by 1000; 125400
                                    // becomes 125.
                                    val uploader: BaseRequest =
                                        WatchPositionRequest(
                                            lv.videoId,
                                            lv.status.seekOffset / 1000
                                        )
                                    // With waitForServer, success and failure both remove the
                                    // video's id. Completion runs when the last id leaves the
                                    // list, after every upload has answered.
                                    if (waitForServer) {
                                        uploader.setListener(object : BaseRequest.Listener() {
                                            override fun onCompleted() {
                                                if (removeUploadedId(
                                                        needUpdateVideoIds,
                                                        lv.videoId
                                                    )
                                                ) {
                                                    if (completionCallback != null) {
                                                        completionCallback!!.run()
                                                    }
                                                }
                                            }

                                            override fun onStatus(errorCode: Int) {
                                                if (removeUploadedId(
                                                        needUpdateVideoIds,
                                                        lv.videoId
                                                    )
                                                ) {
                                                    if (completionCallback != null) {
                                                        completionCallback!!.run()
                                                    }
                                                }
                                            }
                                        })
                                    }
                                    uploader.start()
                                }
                            }

                            // Without waitForServer, completion runs as soon as the uploads are
                            // started, without waiting for their results.
                            if (!waitForServer) {
                                if (completionCallback != null) {
                                    completionCallback!!.run()
                                }
                            }
                        }
                    } else {
                        if (completionCallback != null) {
                            completionCallback!!.run()
                        }
                    }
                }
            })
    }

    /**
     * Receives results from Download.checkOfflineFile. The license step runs only on the step to
     * 100 from a lower stored progress. The player is stopped, and a new handler request is made
     * for the current entry. On success, token headers built from requestUrl, plus requestId,
     * errorCode and the manifest, are handed to the player, but only when requestUrl is non-null.
     * On a status outcome, currentIndex is cleared and a stop is reported.
     */
    inner class ProgressListener : Download.ProgressListener {
        override fun onProgress(value: Int, max: Int) {
        }

        override fun onPercentChanged(percentage: Int) {
            val download = currentDownload
            if (percentage == 100 && progress < 100) {
                Logger.error(
                    TAG,
                    "onMediaFileCheckedPercentage complete $progress"
                )

                player.stopAll()

                drmSession = DownloadErrorDialogHandler(download.videoId, true)
                drmSession?.let {
                    it.setDialogText(download.name)
                    it.setCallback(object : BaseRequest.Listener() {
                        override fun onCompleted() {
                            val headers = PlaybackTokenParams.buildTokenParams(
                                drmSession!!.requestUrl
                            )
                            Logger.error(
                                TAG,
                                "Playback Token when get license:" + drmSession!!.requestUrl
                            )
                            if (drmSession!!.requestUrl != null) {
                                player.setHeaders(headers)
                                player.setManifestPath(drmSession!!.requestId)
                                player.onLocalPathReady(drmSession!!.errorCode)
                                player.setupDrm(download.manifest)
                            }
                        }

                        override fun onStatus(p0: Int) {
                            currentIndex = -1
                            dispatchEvent(EVT_DOWNLOAD_STOP, null)
                        }
                    })
                    it.start()
                }
            }
            progress = percentage
        }
    }

    /**
     * Default used by the cancel methods and stopActiveTasks; it builds plain
     * DownloadRecordRequest objects.
     */
    private var taskFactory: TaskFactory = DefaultTaskFactory()
    /**
     * startDownload replaces this each time the player starts. onManifestParsed resets and starts
     * it, and onFileDownloaded feeds it byte estimates.
     */
    private var progressTracker = BandwidthMeter()
    private val downloadComparator =
        Comparator<Download> { o1, o2 -> compareDownloads(o1, o2) }

    // Runs after all properties above are initialized.
    init {
        init()
    }

    class DefaultTaskFactory : TaskFactory {
        override fun createTask(downloadId: Int): DownloadRecordRequest {
            return DownloadRecordRequest(downloadId)
        }
    }

    companion object {
        val TAG: String = DownloadManager::class.java.simpleName

        // Event codes passed to dispatchEvent
        private const val EVT_DOWNLOAD_ADDED = 0
        private const val EVT_DOWNLOAD_QUEUED = 1
        private const val EVT_DOWNLOAD_STARTED = 2
        private const val EVT_DOWNLOAD_COMPLETE = 3
        private const val EVT_ERROR = 4
        private const val EVT_DOWNLOAD_UPDATE = 5
        private const val EVT_DOWNLOAD_STOP = 6
        private const val EVT_LIST_CHANGED = 7
        private const val EVT_DOWNLOAD_DELETED = 8

        /**
         * Two downloaded entries sort by descending lastProgress. Every other pair sorts
         * ascending. Because assignPriorities gives downloaded entries values near Int.MAX_VALUE,
         * they fall after waiting ones. Among themselves they keep their earlier order: MAX before
         * MAX-1.
         */
        fun compareDownloads(lv: Download, rv: Download): Int {
            if (lv.retryCount == 2 &&
                rv.retryCount == 2
            ) {
                return rv.lastProgress.compareTo(lv.lastProgress)
            }
            return lv.lastProgress.compareTo(rv.lastProgress)
        }
    }
}
