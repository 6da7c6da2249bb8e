/*
 * Turns download-manager callbacks into a stream of per-video events. A listener registered with
 * the manager translates starts, percent changes, deletions, updates and list changes into
 * DownloadEvent values and emits them on one shared flow. execute refreshes the listener's
 * snapshot of known downloads on every call. On its first call, and again after stopObserving, it
 * also captures the caller's scope and registers the listener. It returns the same flow each time,
 * and because emissions are launched in the captured scope, callbacks arriving after stopObserving
 * emit nothing.
 */
package app.download.result

import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import app.cooperation.DownloadManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import usecase.UseCase

/**
 * Return Flow of the downloading download events
 * */
class GetDownloadResultFlowUseCase(
    private val downloadController: DownloadManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetDownloadResultFlowUseCase.Params, Flow<GetDownloadResultFlowUseCase.DownloadEvent>>(defaultDispatcher) {

    /**
     * Every event carries the video id of the download it concerns; only progress events carry
     * more, a percent above zero.
     */
    sealed class DownloadEvent(val downloadId: Int) {
        class CompletedEvent(downloadId: Int) : DownloadEvent(downloadId)
        class RemovedEvent(downloadId: Int) : DownloadEvent(downloadId)
        class AddedEvent(downloadId: Int) : DownloadEvent(downloadId)
        class ProgressEvent(downloadId: Int, val progress: Int) : DownloadEvent(downloadId)
    }

    /**
     * No replay and no buffer: a collector sees only events emitted after it starts collecting,
     * and emit suspends until every current collector takes the event, or returns at once if there
     * are none.
     */
    private val downloadEvents = MutableSharedFlow<DownloadEvent>()

    /**
     * Null means not observing; execute sets it and registers the listener only while it is null.
     */
    private var scope: CoroutineScope? = null

    private val downloadControllerListener = object : DownloadManager.DownloadListener {
        // Snapshot of the last download list seen, compared against on each list change to decide
        // which downloads are new.
        private var downloads: List<Download> = emptyList()

        override fun onError() {
        }

        override fun onCompleted() {

        }

        override fun onDownloadStarted(download: Download) {
            val downloadProgressListener = object : Download.ProgressListener {
                override fun onProgress(current: Int, total: Int) {
                }

                override fun onPercentChanged(percent: Int) {
                    if (percent <= 0) return
                    // UNDISPATCHED starts the emit on the callback's own thread right away instead
                    // of waiting for the dispatcher.
                    scope?.launch(defaultDispatcher, start = CoroutineStart.UNDISPATCHED) {
                        downloadEvents.emit(
                            DownloadEvent.ProgressEvent(
                                downloadId = download.videoId,
                                progress = percent
                            )
                        )
                    }
                }
            }

            downloadController.findDownload(download.videoId).apply {
                checkOfflineFile(downloadProgressListener)
            }
        }

        override fun onDownloadAdded(download: Download) {

        }

        override fun onDownloadDeleted(content: Download) {
            scope?.launch(defaultDispatcher) {
                downloadEvents.emit(
                    DownloadEvent.RemovedEvent(
                        downloadId = content.videoId
                    )
                )
            }
        }

        override fun onDownloadQueued(download: Download) {
        }

        override fun onDownloadUpdated(content: Download) {
            scope?.launch(defaultDispatcher) {
                downloadEvents.emit(
                    DownloadEvent.CompletedEvent(
                        downloadId = content.videoId
                    )
                )
            }
        }

        override fun onListChanged() {
            val downloads = downloadController.getDownloads()
            // The diff is taken before launching, so the coroutine works on its own list and is
            // unaffected by the snapshot replacement below.
            val diffNewDownloads = diffNewDownloads(oldDownloads = this.downloads, newDownloads = downloads)
            scope?.launch(defaultDispatcher) {
                diffNewDownloads.forEach {
                    downloadEvents.emit(
                        DownloadEvent.AddedEvent(
                            downloadId = it.videoId
                        )
                    )
                }
            }
            // The snapshot is replaced even when scope is null, so additions made while not
            // observing are never reported later.
            replaceDownloads(downloads)
        }

        /**
         * Return the new downloads which have the retryCount = 0 and not in the oldDownloads list.
         * */
        private fun diffNewDownloads(oldDownloads: List<Download>, newDownloads: List<Download>): List<Download> {
            // Example: old ids [1, 2] and new downloads 2 and 3 with retryCount 0 and 4 with
            // retryCount 1 give [3]; 2 is already known and 4 has a nonzero retryCount.
            val result = mutableListOf<Download>()
            val oldIdList = oldDownloads.map { it.videoId }
            newDownloads.forEach {
                if (it.retryCount == 0 && oldIdList.contains(it.videoId).not()) {
                    result.add(it)
                }
            }
            return result
        }

        fun replaceDownloads(new: List<Download>) {
            // map builds a new list, so later changes to the passed list do not alter the
            // snapshot.
            this.downloads = new.map { it }
        }

        override fun onStop() {
        }
    }

    fun stopObserving() {
        downloadController.removeListener(downloadControllerListener)
        scope = null
    }

    override suspend fun execute(param: Params): Flow<DownloadEvent> {
        downloadControllerListener.replaceDownloads(downloadController.getDownloads())
        if (scope == null) {
            scope = param.externalScope
            downloadController.addListener(downloadControllerListener)
        }
        return downloadEvents
    }

    data class Params(val externalScope: CoroutineScope)
}
