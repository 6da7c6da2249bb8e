/*
 * Prepares offline DASH downloads by working out which segment URLs of an entity are still missing
 * on disk. executeEntity posts a DownloadRunnable to the worker thread and keys it by downloadId;
 * running or cancelling the same id again flags the old runnable cancelled and drops it from the
 * map. On the worker thread the runnable either parses the saved MPD, or fetches the remote one
 * and writes a track-filtered copy, and then checks each segment file under the entity folder. Its
 * result is always posted to a main-looper handler, which skips cancelled runnables and otherwise
 * calls onSuccess or onError.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.collection.ArrayMap
import app.download.entity.DownloadEntity
import app.network.download.DashUtils
import app.network.download.FileUtils
import app.network.download.OkHttpClientProvider
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.lang.ref.WeakReference
import okhttp3.Request
import okhttp3.Response
import org.xmlpull.v1.XmlPullParserException
import app.raltenia.playback.Logger

/**
 * [DownloadRunnable] 執行順序：
 *   網路下載 MPD -> 產生選過的 Track 組成新的 MPD -> 檢查要下載哪些 Segments (是否已存在)
 *
 * 一個 Entity 與 Runnable 對一關係，執行中的 Entity 取消則取消 Runnable，
 * 同一個 Entity 執行則取消舊的 Runnable
 */
internal class DownloadScheduler constructor(
    private val workerThread: WorkerThread,
    callback: DownloadCallback
) {
    companion object {
        private val TAG = DownloadScheduler::class.java.simpleName
    }

    /**
     * Called on the main looper through UiHandler; onSuccess receives the remote URLs of segments
     * whose local file is missing or empty.
     */
    interface DownloadCallback {
        fun onSuccess(entity: DownloadEntity, needDownloadUrls: List<String>)
        fun onError(entity: DownloadEntity, error: Downloader.Error)
    }

    /**
     * Key 是 downloadId
     */
    private val runnables = ArrayMap<Int, DownloadRunnable>()
    /**
     * Shares this scheduler's runnables map so a finished runnable can drop its own entry on the
     * main thread.
     */
    private val uiHandler = UiHandler(this, callback)

    fun executeEntity(entity: DownloadEntity) {
        Logger.debug(TAG, "execute ${entity.downloadId} runnable")

        // Only one runnable per downloadId stays live; the older one is flagged cancelled so its
        // later finish message is ignored.
        runnables[entity.downloadId]?.also {
            cancelRunnable(it)
        }

        val runnable = DownloadRunnable(entity, uiHandler)
        workerThread.post(runnable)

        // Stored after posting; the map entry stays until a finish message for this runnable or a
        // cancel removes it.
        runnables[entity.downloadId] = runnable
    }

    fun cancelEntity(entity: DownloadEntity) {
        runnables[entity.downloadId]?.also {
            cancelRunnable(it)
        }
    }

    /**
     * Cancelling does not stop a run that has already begun; isCancelled is only checked between
     * steps and in the UI handler.
     */
    private fun cancelRunnable(runnable: DownloadRunnable) {
        Logger.debug(TAG, "cancel ${runnable.entity.downloadId} runnable")
        runnable.isCancelled = true
        // Queued behind any work already on the worker thread, this deletes the local MPD file at
        // entity.mpdFilePath, so a later execute has to fetch the MPD again.
        workerThread.post(runnable.downloadAction)
        runnables.remove(runnable.entity.downloadId)
    }

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whatever thread posted the
     * message.
     */
    private class UiHandler(
        private val downloadTask: DownloadScheduler,
        private val callback: DownloadCallback
    ) : Handler(Looper.getMainLooper()) {
        companion object {
            const val MSG_DOWNLOAD_FINISHED = 0
        }

        fun postRunnable(runnable: DownloadRunnable) {
            obtainMessage().apply {
                what = MSG_DOWNLOAD_FINISHED
                obj = runnable
            }.sendToTarget()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                MSG_DOWNLOAD_FINISHED -> {
                    val runnable = msg.obj as DownloadRunnable
                    // A cancelled runnable was already removed from the map by cancelRunnable, and
                    // skipping it here keeps a newer runnable for the same id from being removed.
                    if (runnable.isCancelled) {
                        return
                    }

                    downloadTask.runnables.remove(runnable.entity.downloadId)
                    if (runnable.error != null) {
                        callback.onError(runnable.entity, runnable.error!!)
                    } else {
                        callback.onSuccess(runnable.entity, runnable.urls)
                    }
                }
            }
        }
    }

    private class DownloadRunnable(
        val entity: DownloadEntity,
        uiHandler: UiHandler
    ) : Runnable {
        /**
         * Holds the raw fetched MPD text; only the remote path sets it, and generateMpd reads it
         * again.
         */
        lateinit var mpdStr: String
        lateinit var mpd: MediaPresentationDescription
        /**
         * Volatile because it is written by cancelRunnable and read both on the worker thread and
         * in handleMessage.
         */
        @Volatile
        var isCancelled = false
        var error: Downloader.Error? = null
        private set
        /**
         * Weak, so a queued runnable does not keep the handler alive; if it has been collected, no
         * result is delivered.
         */
        private val weakUIHandler = WeakReference(uiHandler)
        val urls = ArrayList<String>()
        /**
         * Runs notifyAction, whose only work is to delete the local MPD file; used on cancel and
         * on any error.
         */
        val downloadAction = Runnable {
            notifyAction.run()
        }
        private val notifyAction = Runnable {
            DashUtils.deleteFile(entity.mpdFilePath)
        }

        /**
         * Each step sets error instead of throwing for the exceptions it catches, so isFinished
         * between steps ends the run early; the finally block reports the runnable even when it
         * returns at once or an uncaught exception escapes.
         */
        override fun run() {
            try {
                if (isCancelled) return

                if (isLocalFile) { /* MPD 已於本地，直接檢查缺少之分段 */
                    parseLocalMpd()
                    if (isFinished) return
                } else {
                    fetchMpd()
                    if (isFinished) return
                    generateMpd()
                    if (isFinished) return
                }
                computeSegments()
            } finally {
                notifyUi()
            }
        }

        /**
         * A non-empty file at mpdFilePath counts as an MPD already saved by generateMpd, so the
         * network is skipped.
         */
        private val isLocalFile: Boolean
        get() = FileUtils.isNonEmptyFile(File(entity.mpdFilePath))

        private fun parseLocalMpd() {
            val mpdUrl = entity.mpdUrl
            try {
                mpd = MediaPresentationDescription.create(entity.mpdUrl, FileReader(File(entity.mpdFilePath)))
            } catch (e: XmlPullParserException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.MPD_PARSER_ERROR,
                    "parseLocalMpd $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IllegalArgumentException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.MPD_PARSER_ERROR,
                    "parseLocalMpd $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IllegalStateException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.ILLEGAL_STATE,
                    "parseLocalMpd $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IOException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.IO_EXCEPTION,
                    "parseLocalMpd $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            }
        }

        /**
         * Any non-2xx response or null body becomes NETWORK_ERROR; mpdStr is set before parsing so
         * generateMpd can rewrite the same text.
         */
        private fun fetchMpd() {
            val mpdUrl = entity.mpdUrl

            var response: Response? = null
            try {
                response = executeRequest()
                if (!response.isSuccessful) {
                    setError(Downloader.Error(
                        Downloader.Error.TYPE.NETWORK_ERROR,
                        "downloadMPD $mpdUrl failed, code: ${response.code}"))
                    return
                }

                val body = response.body
                if (body == null) {
                    setError(Downloader.Error(
                        Downloader.Error.TYPE.NETWORK_ERROR,
                        "downloadMPD $mpdUrl failed, response body null"))
                    return
                }
                mpdStr = body.string()
                mpd = MediaPresentationDescription.create(mpdUrl, mpdStr)

            } catch (e: IOException) {
                e.printStackTrace()
                setError(Downloader.Error(
                    Downloader.Error.TYPE.IO_EXCEPTION,
                    "downloadMPD $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IllegalStateException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.ILLEGAL_STATE,
                    "downloadMPD $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } finally {
                FileUtils.closeQuietly(TAG, response)
            }
        }

        private fun executeRequest(): Response =
            OkHttpClientProvider.client
                .newCall(Request.Builder().url(entity.mpdUrl).build())
                .execute()

        /**
         * WARNING 此方法為阻塞呼叫，不可在 UI Thread 上執行
         */
        private fun generateMpd() {
            val mpdUrl = entity.mpdUrl
            val localMpdFilePath = entity.mpdFilePath
            // Track ids come from the fully parsed remote MPD and decide which representations
            // GenSelectedRepMPD keeps.
            val trackIds = DashUtils.getTrackIds(mpd)

            val genRepMpd = GenSelectedRepMPD(trackIds, StringReader(mpdStr), StringWriter())
            var bw: BufferedWriter? = null
            try {
                genRepMpd.generate()
                bw = BufferedWriter(FileWriter(localMpdFilePath))
                bw.write(genRepMpd.writer.toString())
                bw.flush()

                // Re-parsed from the filtered text, so computeSegments sees only the selected
                // tracks, just as parseLocalMpd would on the next run.
                mpd = MediaPresentationDescription.create(mpdUrl, genRepMpd.writer.toString())

            } catch (e: XmlPullParserException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.MPD_PARSER_ERROR,
                    "generateMPD $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IllegalArgumentException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.MPD_PARSER_ERROR,
                    "generateMPD $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } catch (e: IOException) {
                setError(Downloader.Error(
                    Downloader.Error.TYPE.IO_EXCEPTION,
                    "generateMPD $mpdUrl failed, ${Log.getStackTraceString(e)}"))
            } finally {
                FileUtils.closeQuietly(TAG, genRepMpd.writer)
                FileUtils.closeQuietly(TAG, bw)
            }
        }

        /**
         * True once a cancel has been seen or any step has recorded an error.
         */
        private val isFinished
        get() = isCancelled || error != null

        private fun isSegmentDownloaded(segmentDestFilePath: String): Boolean =
            FileUtils.isNonEmptyFile(File(segmentDestFilePath))

        /**
         * Pairs local paths and remote URLs by position, so both getSegmentUrls calls must return
         * the same segments in the same order. Example: with 5 segments where files 0, 1 and 3 are
         * non-empty, urls holds the remote URLs of segments 2 and 4, the total is 5 and 3 count as
         * downloaded.
         */
        private fun computeSegments() {
            val remoteSegmentURLs = DashUtils.getSegmentUrls(mpd)
            var index = 0
            for (localFilePath in DashUtils.getSegmentUrls(mpd, "${entity.folderPath}/")) {
                if (!isSegmentDownloaded(localFilePath)) {
                    urls.add(remoteSegmentURLs[index])
                }
                index++
            }

            entity.totalSegmentsCount = remoteSegmentURLs.size
            entity.needDownloadSegmentUrls = urls
            // Counts segments whose local file exists and is non-empty, found as the total minus
            // those still to fetch.
            entity.downloadedSegmentsCount = remoteSegmentURLs.size - urls.size
            entity.contentProtections = DashUtils.getContentProtections(mpd)

            Logger.debug(TAG, "needDownloadSegmentUrls: " +
                    "(${urls.size}/${remoteSegmentURLs.size})")
        }

        /**
         * Later errors overwrite earlier ones; run stops after the first, so in practice one is
         * kept.
         */
        private fun setError(error: Downloader.Error) {
            Logger.error(TAG, error.msg)
            this.error = error
        }

        /**
         * 執行於 Worker Thread
         */
        fun notifyUi() {
            // Any error discards the local MPD file, including one that failed to parse, so the
            // next run falls back to fetching it.
            if (error != null) {
                downloadAction.run()
            }
            // Posted even when cancelled; handleMessage then drops it on the main thread.
            weakUIHandler.get()?.postRunnable(this)
        }
    }
}
