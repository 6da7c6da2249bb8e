/*
 * Builds the video detail screen data for a single video reached directly instead of through a
 * series. execute looks the video up with a batch query for its id and tab type and takes the
 * first returned item as the video. It then asks the key button, metadata text and download status
 * use cases about that video in turn and combines the results with
 * VideoDetailData.createFromVideo. No series, status or relation tab is loaded.
 */
package videodetail

import tab.TabConfig
import app.download.result.GetDownloadStateUseCase
import app.repository.DataRepository
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class LoadVideoDetailFromVideoUseCase(
    private val dataRepository: DataRepository,
    private val getKeyButtonUseCase: KeyButtonUseCase,
    private val getVideoMetadataTextUseCase: VideoMetadataTextUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadVideoDetailFromVideoUseCase.LoadVideoDetailFromVideoParams, ApiResponse<VideoDetailData>>(defaultDispatcher) {

    data class LoadVideoDetailFromVideoParams(
        val videoId: Int,
        val tabType: Int,
    )
    companion object {
    }

    override suspend fun execute(params: LoadVideoDetailFromVideoParams): ApiResponse<VideoDetailData> {
        // tabType is turned into its name with TabConfig.TabTypes.typeName before the query, and
        // an error response is passed on with its code, message and data unchanged.
        val video = when (val batchResponse = dataRepository.getBatchQueryCoroutine(params.videoId, TabConfig.TabTypes.typeName(params.tabType))) {
            is ApiErrorResponse<*> -> return ApiErrorResponse(batchResponse.errorCode, batchResponse.errorMessage, batchResponse.errorData)
            is ApiSuccessResponse -> {
                val data = batchResponse.data
                    ?: return ApiErrorResponse(errorMessage = "Unknown type ApiResponse: ${batchResponse::class.java}")
                // Only the first item is used, so any extra items are ignored and an empty list
                // ends in the empty batch query error.
                val videoV3 = data.items.firstOrNull()?.toVideoV3()?.toVideo()
                videoV3 ?: return ApiErrorResponse(errorMessage = "Empty batch query response $data")
            }
            else -> return ApiErrorResponse(errorMessage = "Unknown type ApiResponse: ${batchResponse::class.java}")
        }
        val keyButton = getKeyButtonUseCase.run(KeyButtonUseCase.KeyButtonParams(video))
        // The metadata flags here are false, false, while the series path passes true, false.
        val textInfo = getVideoMetadataTextUseCase.run(VideoMetadataTextUseCase.MetadataParams(video, false, false))
        val downloadStatus = getVideoDownloadStatusUseCase.run(GetDownloadStateUseCase.VideoParams(video))
        return ApiSuccessResponse(
            VideoDetailData.createFromVideo(
                video = video,
                videoMetaTitle = textInfo,
                keyButton = keyButton,
                initialDownloadStatus = downloadStatus
            ),
            null
        )
    }
}
