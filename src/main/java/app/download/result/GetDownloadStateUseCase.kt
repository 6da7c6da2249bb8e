/*
 * Chooses a DownloadStatus for one video by asking the download manager about its video id, then
 * falling back to the video's own downloadable flag; the checks run in order and the first match
 * wins.
 */
package app.download.result

import com.brivalor.video.library.objects.content.Video
import app.cooperation.DownloadManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import app.video.detail.DownloadStatus

class GetDownloadStateUseCase(private val downloadController: DownloadManager, defaultDispatcher: CoroutineDispatcher) : UseCase<GetDownloadStateUseCase.VideoParams, DownloadStatus>(defaultDispatcher) {

    data class VideoParams(val video: Video)

    override suspend fun execute(param: VideoParams): DownloadStatus {
        val video = param.video
        return if (downloadController.isDownloaded(video.videoId)) {
            DownloadStatus.DownloadStatusQueued
        } else if (downloadController.containsDownload(video.videoId)) {
            DownloadStatus.DownloadStatusFinished
        } else if (video.status.downloadable) {
            DownloadStatus.DownloadStatusIdle
        } else {
            DownloadStatus.DownloadStatusFailed
        }
    }
}
