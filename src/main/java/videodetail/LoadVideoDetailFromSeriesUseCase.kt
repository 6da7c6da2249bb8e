/*
 * Builds the video detail screen data for a video reached through a series. execute fetches the
 * series first and returns its error unchanged. For logged-in users it then fetches the series
 * status. It passes the requested, last-played and first-episode ids to the presentation-video use
 * case, which chooses the video. That video goes in turn to the key button, metadata text and
 * download status use cases, the series goes to the relation tab use case, and
 * VideoDetailData.createFromSeries combines all the results.
 */
package videodetail

import app.content2.ApiResult
import app.download.result.GetDownloadStateUseCase
import app.repository.DataRepository
import app.video.detail.DownloadStatus
import app.video.detail.KeyButton
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.api.data.series.RelationTab
import com.brivalor.video.library.api.data.series.SeriesDataBean
import com.brivalor.video.library.api.data.series_status.SeriesStatusDataBean
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.util2.tagOf
import toppage.usecase.KeyButtonUseCase
import usecase.UseCase

class LoadVideoDetailFromSeriesUseCase(
    private val dataRepository: DataRepository,
    private val getPresentationVideoUseCase: PresentationVideoUseCase,
    private val getKeyButtonUseCase: KeyButtonUseCase,
    private val getVideoMetadataTextUseCase: VideoMetadataTextUseCase,
    private val getVideoDownloadStatusUseCase: GetDownloadStateUseCase,
    private val getRelationTabUseCase: RelationTabUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadVideoDetailFromSeriesUseCase.LoadVideoDetailFromSeriesParams, ApiResponse<VideoDetailData>>(defaultDispatcher) {

    /**
     * A videoId of -1 means no specific video was requested, and isLogin decides whether the
     * series status is fetched at all.
     */
    data class LoadVideoDetailFromSeriesParams(
        val videoId: Int,
        val seriesId: Int,
        val tabType: Int,
        val isLogin: Boolean,
        val tryRefreshLastPlayWithPlayback: Boolean
    )
    companion object {
    }

    private suspend fun getDownloadStatus(video: Video): DownloadStatus {
        return getVideoDownloadStatusUseCase.run(GetDownloadStateUseCase.VideoParams(video))
    }

    private suspend fun getKeyButtonState(video: Video): KeyButton {
        return getKeyButtonUseCase.run(KeyButtonUseCase.KeyButtonParams(video))
    }

    /**
     * Only the first entry of seriesStatus is read, and a null status, an empty list or any null
     * link in the chain gives null.
     */
    private fun getLastPlayedVideoId(status: SeriesStatusDataBean?): Int? {
        return status
            ?.seriesStatus
            ?.firstOrNull()
            ?.lastPlayedVideo
            ?.videoId
    }

    /**
     * A relation tab failure is logged and becomes null instead of failing the whole load, so the
     * detail data is still built without it.
     */
    private suspend fun fetchRelationTab(series: SeriesDataBean): RelationTab? {
        return when (val result = getRelationTabUseCase.run(RelationTabUseCase.SeriesParams(series))) {
            is ApiResult.Failure -> {
                Logger.e(tagOf(this), "Fail to get relation tab: ${result.error}")
                null
            }

            is ApiResult.Success -> result.data
        }
    }

    private suspend fun getMetadataText(video: Video): String {
        return getVideoMetadataTextUseCase.run(VideoMetadataTextUseCase.MetadataParams(video, true, false))
    }

    /**
     * Returns early with an ApiErrorResponse only when the series or the presentation video cannot
     * be obtained, while the later steps return plain values or null.
     */
    override suspend fun execute(param: LoadVideoDetailFromSeriesParams): ApiResponse<VideoDetailData> {
        val series = when (val seriesResponse = dataRepository.getSeries(param.seriesId)) {
            is ApiErrorResponse<*> -> return ApiErrorResponse(
                seriesResponse.errorCode,
                seriesResponse.errorMessage,
                seriesResponse.errorData
            )

            else -> seriesResponse
        }
        // The status is optional: when not logged in no request is made, and an error or any other
        // non-success response also becomes null instead of ending the load.
        val status = when (val statusResponse = if (param.isLogin) {
            dataRepository.getSeriesStatus(param.seriesId)
        } else {
            null
        }) {
            else -> (statusResponse as? ApiSuccessResponse)?.data
        }
        val lastPlayedVideoId = getLastPlayedVideoId(status)
        // A response that is neither an error nor a success, or a success whose data is null, is
        // reported as an unknown response type.
        val seriesData = when (series) {
            is ApiSuccessResponse -> series.data
            else -> null
        } ?: return ApiErrorResponse(
            errorMessage = "Unknown type ApiResponse: ${series::class.java}"
        )
        // -1 stands for no video id
        val videoId = if (param.videoId != -1) {
            param.videoId
        } else {
            null
        }
        // Null when the series has no episode ids.
        val episodeV3IdOpt = seriesData.episodeIds.firstOrNull()
        // For example, a videoId of -1 with last played video 42 gives PresentationParams(null,
        // 42, firstEpisodeId, tabType, flag), and the use case chooses among them.
        val presentationVideoApi = getPresentationVideoUseCase.run(
            PresentationVideoUseCase.PresentationParams(videoId, lastPlayedVideoId, episodeV3IdOpt, param.tabType, param.tryRefreshLastPlayWithPlayback)
        )

        val video = when (presentationVideoApi) {
            is ApiErrorResponse<*> -> return ApiErrorResponse(
                presentationVideoApi.errorCode,
                presentationVideoApi.errorMessage,
                presentationVideoApi.errorData
            )

            is ApiSuccessResponse -> presentationVideoApi.data
            else -> null
        } ?: return ApiErrorResponse(
            errorMessage = "Unknown type ApiResponse: ${presentationVideoApi::class.java}"
        )

        // The possibly null status is merged into the series model here, so logged-out users get a
        // series built from a null status.
        val newSeries = seriesData.toSeries(status)
        // These four calls run one after another in this coroutine, not concurrently.
        val keyButton = getKeyButtonState(video)
        val textInfo = getMetadataText(video)
        val downloadStatus = getDownloadStatus(video)
        val relationTab = fetchRelationTab(seriesData)
        return ApiSuccessResponse(
            VideoDetailData.createFromSeries(
                series = newSeries,
                targetVideo = video,
                videoMetaTitle = textInfo,
                keyButton = keyButton,
                initialDownloadStatus = downloadStatus,
                relationTab = relationTab
            ),
            null
        )
    }
}
