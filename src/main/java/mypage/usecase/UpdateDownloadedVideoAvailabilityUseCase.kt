/*
 * Removes downloaded videos whose reported status is no longer playable. It reads the downloads
 * list and asks GetVideoInfoUseCase about all of their ids in one batch. Each returned item is
 * converted to a video and deleted through DeleteDownloadedVideoUseCase when its status is not
 * playable. Every path that returns normally reports Success.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryItem
import app.raltenia.playback.Logger

class UpdateDownloadedVideoAvailabilityUseCase(
    private val getDownloadsUseCase: GetDownloadsUseCase,
    private val getVideoInfoUseCase: GetVideoInfoUseCase,
    private val deleteDownloadedVideoUseCase: DeleteDownloadedVideoUseCase
) {
    suspend fun updateDownloadedVideoAvailability(): ApiResult<Unit, Exception> {
        // A failed downloads lookup is treated like an empty list, so the method returns success
        // without calling the API.
        val downloads = (getDownloadsUseCase.execute() as? ApiResult.Success)?.data
        val videoIds = downloads?.map { it.videoId } ?: emptyList()

        if (videoIds.isEmpty()) return ApiResult.Success(Unit)

        when(val videoData = getVideoInfoUseCase.getVideoInfo(videoIds)){
            is ApiResult.Success -> {
                updateAvailability(videoData.data.items)
            }
            is ApiResult.Failure -> {
                // A failed info lookup is only logged; nothing is deleted, and the caller still
                // gets success.
                Logger.log("Failed to get video info by ids")
            }
        }
        return ApiResult.Success(Unit)
    }

    // Deletes downloaded videos that are no longer available
    private suspend fun updateAvailability(downloadedVideoInfo: List<BatchQueryItem>){
        // Only items in the batch response are checked, so downloads absent from it are kept.
        // Deletes run one at a time in list order, and an exception from one stops the rest.
        downloadedVideoInfo.forEach { item ->
            val videoInfo = item.toVideoV3()
            val video = videoInfo.toVideo()
            if (!video.status.isPlayable()){
                deleteDownloadedVideoUseCase.deleteDownloadedVideo(video)
            }
        }
    }
}
