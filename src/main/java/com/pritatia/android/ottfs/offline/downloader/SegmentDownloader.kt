/*
 * Downloads the segments of a DownloadEntity over HTTP on a fixed thread pool, writes each to its
 * own file and reports each result on the main thread. startDownload cancels any earlier task with
 * the same downloadId, queues the entity's segment URLs in a DownloadTask and submits a first
 * batch of DownloadRunnables. Each runnable fetches, saves, then posts itself to UiHandler, which
 * takes it off its task, calls the Callback and submits one more URL, or drops the task once
 * nothing is queued or running. Worker threads change only their own runnable; the tasks map and
 * URL queues are changed by the public methods and by UiHandler on the main thread.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.collection.ArrayMap
import com.pritatia.android.ottfs.offline.downloader.Downloader.Error.TYPE
import com.pritatia.android.ottfs.offline.model.Segment
import app.download.entity.DownloadEntity
import app.raltenia.playback.Logger
import app.network.download.FileUtils
import app.network.download.OkHttpClientProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * desireThreadNum is only an upper bound: the pool size is also capped at the device's processor
 * count.
 */
class SegmentDownloader(
    callback: Callback,
    desireThreadNum: Int
) {

    interface Callback {

        fun onSuccess(entity: DownloadEntity, segment: Segment)
        fun onError(entity: DownloadEntity, segment: Segment, error: Downloader.Error)
    }

    /**
     * segmentUrls holds URLs not yet submitted and runnables holds those submitted but not yet
     * handled on the main thread; the task is complete when both are empty.
     */
    class DownloadTask(
        val id: Int,
        val segmentUrls: ArrayDeque<String>
    ) {

        val runnables: ArrayList<DownloadRunnable> = ArrayList()
    }

    class DownloadRunnable(
        val entity: DownloadEntity,
        val segment: Segment,
        uiHandler: UiHandler
    ) : Runnable {

        /**
         * Volatile because cancelTask sets it on the caller's thread while the worker thread and
         * the main thread read it.
         */
        @Volatile
        var cancelled: Boolean = false

        /**
         * Held weakly; if the handler has been collected, the runnable's result is simply never
         * posted.
         */
        private val uiHandlerRef: WeakReference<UiHandler> = WeakReference(uiHandler)
        /**
         * Deletes the partly written segment file after a stream failure, so a broken file is not
         * left at segment.filePath.
         */
        private val revertRunnable = Runnable {
            val isDelete: Boolean = File(segment.filePath).delete()
            Logger.w(TAG, "revertRunnable, ${segment.name} delete success: $isDelete".wrapWriteFailure())
        }

        /**
         * Assigned only when executeRequest returns; saveSegment runs only when download recorded
         * no error, so the property is set by then.
         */
        lateinit var response: Response
        var error: Downloader.Error? = null

        /**
         * True means stop early: either cancelled or an error has been recorded by reportError.
         */
        fun isFinished(): Boolean {
            return cancelled || error != null
        }

        /**
         * Order matters: cancellation is checked before the network call, and again before saving
         * so a cancelled or failed fetch writes nothing.
         */
        override fun run() {
            try {
                if (cancelled) {
                    return
                }
                download()
                if (isFinished()) {
                    return
                }
                saveSegment()
            } finally {
                // report back to the UI thread even when cancelled or failed
                notifyUiHandler()
            }
        }

        /**
         * On success leaves the response open for saveSegment to stream; on an HTTP failure or
         * missing body it closes the response itself before recording the error.
         */
        fun download() {
            try {
                response = executeRequest()
            } catch (e: IOException) {
                e.printStackTrace()
                val error = Downloader.Error(
                    TYPE.NETWORK_ERROR,
                    "the request could not be executed".wrapDownloadFailure()
                )
                reportError(error)
                return
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                val error = Downloader.Error(
                    TYPE.ILLEGAL_STATE,
                    "the call has already been executed".wrapDownloadFailure()
                )
                reportError(error)
                return
            }
            if (!response.isSuccessful) {
                // Picks the error type from the hundreds digit, e.g. 404 gives 4 and
                // HTTP_CLIENT_ERROR, 503 gives HTTP_SERVER_ERROR, and a non-2xx code such as 304
                // gives HTTP_OTHER_ERROR.
                val type: TYPE = when (response.code / 100) {
                    4 -> TYPE.HTTP_CLIENT_ERROR
                    5 -> TYPE.HTTP_SERVER_ERROR
                    else -> TYPE.HTTP_OTHER_ERROR
                }
                val error = Downloader.Error(
                    type,
                    "code: ${response.code}".wrapDownloadFailure()
                )
                FileUtils.closeQuietly(TAG, response)
                reportError(error)
                return
            }
            if (null == response.body) {
                val error = Downloader.Error(
                    TYPE.IO_EXCEPTION,
                    "response body null".wrapDownloadFailure()
                )
                FileUtils.closeQuietly(TAG, response)
                reportError(error)
                return
            }
            Logger.d(TAG, "download segment ${segment.name} complete ${Thread.currentThread().id}")
        }

        private fun String.wrapDownloadFailure(): String {
            return "download segment ${segment.name} failed, $this"
        }

        private fun executeRequest(): Response {
            val client: OkHttpClient = OkHttpClientProvider.client
            val request: Request = Request.Builder()
                .url(segment.url)
                .build()
            Logger.d(TAG, "executeDownloadRequest() ${segment.url}")
            // Blocking call, so it runs on the pool thread, never on the main thread.
            return client.newCall(request).execute()
        }

        /**
         * The parent directory must exist before FileOutputStream can create the file.
         */
        private fun saveSegment() {
            val filePath: String = segment.filePath
            val file = File(filePath)
            if (FileUtils.ensureDirectory(file.parentFile)) {
                return writeToFile(response, file)
            }
            val error = Downloader.Error(
                TYPE.IO_EXCEPTION,
                "can't create parent folder: ${file.parentFile.absolutePath}".wrapWriteFailure()
            )
            reportError(error)
        }

        /**
         * Streams the body through a 524288-byte (512 KiB) buffer; if the output file cannot be
         * opened, the input and response are closed here because the finally block below is not
         * reached.
         */
        private fun writeToFile(response: Response, file: File) {
            val buffer = ByteArray(BUFFER_SIZE)
            val inputStream = BufferedInputStream(
                response.body?.byteStream()
            )
            val outputStream = try {
                BufferedOutputStream(FileOutputStream(file), BUFFER_SIZE)
            } catch (e: IOException) {
                e.printStackTrace()
                FileUtils.closeQuietly(TAG, inputStream)
                FileUtils.closeQuietly(TAG, response)
                reportError(
                    Downloader.Error(
                        TYPE.IO_EXCEPTION,
                        (e.message ?: "").wrapWriteFailure()
                    )
                )
                return
            }
            var read: Int
            try {
                // check have more data flow
                read = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the loop.
                while (read > 0) {
                    outputStream.write(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
                outputStream.flush()
                Logger.d(TAG, "write segment complete: ${segment.name}")
            } catch (e: IOException) {
                e.printStackTrace()
                // Runs the delete synchronously on this worker thread before the error is
                // recorded.
                revertRunnable.run()
                reportError(
                    Downloader.Error(
                        TYPE.IO_EXCEPTION,
                        (e.message ?: "").wrapWriteFailure()
                    )
                )
            } finally {
                // Closes all three on both the success and the failure path.
                FileUtils.closeQuietly(TAG, inputStream)
                FileUtils.closeQuietly(TAG, outputStream)
                FileUtils.closeQuietly(TAG, response)
            }
        }

        private fun String.wrapWriteFailure(): String {
            return "write segment ${segment.name} failed, $this"
        }

        /**
         * Only records the error; the Callback learns of it later, when UiHandler handles the
         * posted runnable.
         */
        fun reportError(error: Downloader.Error) {
            Logger.e(TAG, error.msg)
            this.error = error
        }

        private fun notifyUiHandler() {
            // Posted even for cancelled or failed runnables; UiHandler decides what to do with
            // each.
            uiHandlerRef.get()?.postRunnable(this)
        }

        companion object {

            private const val BUFFER_SIZE = 524288
        }
    }

    class UiHandler(
        private val downloader: SegmentDownloader,
        private val callback: SegmentDownloader.Callback
    ) : Handler(Looper.getMainLooper()) {

        /**
         * Called from worker threads; the message carries the runnable itself and is handled on
         * the main looper.
         */
        fun postRunnable(runnable: DownloadRunnable) {
            val msg: Message = obtainMessage()
            msg.what = MSG_RUNNABLE
            msg.obj = runnable
            msg.sendToTarget()
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_RUNNABLE) {
                val runnable: DownloadRunnable = msg.obj as DownloadRunnable
                // A cancelled runnable gets no callback and triggers no refill, since cancelTask
                // has already removed its task.
                if (runnable.cancelled) {
                    return
                }
                // Done before the callback, so a callback that calls startDownload or cancelEntity
                // sees the updated task state.
                removeFinishedRunnable(runnable)
                val error = runnable.error
                val entity = runnable.entity
                val segment = runnable.segment
                if (null != error) {
                    callback.onError(entity, segment, error)
                } else {
                    callback.onSuccess(entity, segment)
                }
            }
        }

        /**
         * Keeps the pool fed one for one. Example: 4 threads give a first batch of 12; with 30
         * URLs, 18 stay queued and each finished segment submits one more until the queue is
         * empty, then the last of the remaining 12 to finish removes the task. A failed segment
         * refills the same way, so other segments continue.
         */
        fun removeFinishedRunnable(runnable: DownloadRunnable) {
            downloader.tasks[runnable.entity.downloadId]?.run {
                runnables.remove(runnable)
                if (segmentUrls.isEmpty() && runnables.isEmpty()) {
                    downloader.tasks.remove(runnable.entity.downloadId)
                } else {
                    // With an empty queue but runnables still running, submitSegments loops over
                    // an empty range and submits nothing.
                    downloader.submitSegments(runnable.entity, this)
                }
            }
        }

        companion object {

            private const val MSG_RUNNABLE = 0
        }
    }

    /**
     * Runnables already running keep going until their next cancelled check; those still waiting
     * in the executor return at the start of run.
     */
    fun cancelTask(task: DownloadTask) {
        Logger.d(TAG, "cancel ${task.id} task")
        task.runnables.forEach {
            it.cancelled = true
        }
        tasks.remove(task.id)
    }

    fun cancelEntity(entity: DownloadEntity) {
        Logger.d(TAG, "cancel entity: ${entity.downloadId}")
        tasks[entity.downloadId]?.run {
            cancelTask(this)
        }
    }

    fun startDownload(entity: DownloadEntity) {
        // 如果有舊的 id task, 則 cancel 舊的
        Logger.d(TAG, "execute ${entity.downloadId} task")
        tasks[entity.downloadId]?.run {
            cancelTask(this)
        }
        val task = DownloadTask(
            entity.downloadId,
            ArrayDeque(entity.needDownloadSegmentUrls)
        )
        // The first batch is larger than the pool so queued runnables are ready when a thread
        // frees up; later refills come from UiHandler one at a time.
        submitSegments(entity, task, runnableQueueingSize)
        tasks[entity.downloadId] = task
    }

    fun submitSegments(entity: DownloadEntity, task: DownloadTask, threadNum: Int = 1) {
        // Capping the count at the queue size ensures poll always has a URL to return.
        for (i in 1..threadNum.coerceAtMost(task.segmentUrls.size)) {
            val url: String = task.segmentUrls.poll()
            val segment = Segment(entity, url)
            val runnable = DownloadRunnable(entity, segment, uiHandler)
            executorService.submit(runnable)
            task.runnables.add(runnable)
        }
    }

    private val uiHandler: UiHandler = UiHandler(
        this,
        callback
    )
    private val tasks: ArrayMap<Int, DownloadTask> = ArrayMap()
    /**
     * Lazy, so the pool is created on the first submit, after threadPoolSize can be computed.
     */
    private val executorService: ExecutorService by lazy {
        Executors.newFixedThreadPool(threadPoolSize)
    }
    private val threadPoolSize: Int by lazy {
        val systemCoreNum: Int = Runtime.getRuntime().availableProcessors()
        Logger.d(TAG, "threadPoolSize, desire: $desireThreadNum, system: $systemCoreNum")
        // Example: a desire of 8 on a 4-core device gives 4 threads; a desire of 2 gives 2.
        desireThreadNum.coerceAtMost(systemCoreNum)
    }
    /**
     * Example: with 4 threads, 12 runnables are submitted up front, 8 of them waiting in the
     * executor's queue.
     */
    private val runnableQueueingSize: Int by lazy {
        // 佇列可以塞多一點任務
        threadPoolSize * 3
    }

    companion object {
        private val TAG = SegmentDownloader::class.java.simpleName
    }
}
