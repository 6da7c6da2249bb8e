/*
 * Loads video detail data by handing off to a series-based or a video-based loader, depending on
 * which id in the parameters is set. Both loaders return an ApiResponse, and a request with
 * neither id set becomes an error response rather than a thrown exception.
 */
package videodetail

import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher

class LoadVideoDetailUseCase(
    private val loadVideoDetailFromVideoUseCase: LoadVideoDetailFromVideoUseCase,
    private val loadVideoDetailFromSeriesUseCase: LoadVideoDetailFromSeriesUseCase,
    defaultDispatcher: CoroutineDispatcher
) : usecase.UseCase<LoadVideoDetailUseCase.Params, ApiResponse<VideoDetailData>>(defaultDispatcher) {

    /**
     * tryRefreshLastPlayWithPlayback defaults to false and reaches only the series loader.
     */
    data class Params(
        val videoId: Int,
        val seriesId: Int,
        val tabType: Int,
        val isLogin: Boolean,
        val tryRefreshLastPlayWithPlayback: Boolean = false
    )

    // An id of -1 means "not set"; a valid series id takes precedence over the video id.
    override suspend fun runInternal(param: Params): ApiResponse<VideoDetailData> {
        /**
         * For example, videoId 10 with seriesId 3 goes to the series loader, which receives both
         * ids.
         */
        return if (param.seriesId != -1) {
            loadVideoDetailFromSeriesUseCase.run(
                LoadVideoDetailFromSeriesUseCase.LoadVideoDetailFromSeriesParams(
                    videoId = param.videoId,
                    seriesId = param.seriesId,
                    tabType = param.tabType,
                    isLogin = param.isLogin,
                    tryRefreshLastPlayWithPlayback = param.tryRefreshLastPlayWithPlayback
                )
            )
        } else if (param.videoId != -1) {
            // Only videoId and tabType reach the video loader, so isLogin and the refresh flag are
            // dropped on this path.
            loadVideoDetailFromVideoUseCase.run(
                LoadVideoDetailFromVideoUseCase.LoadVideoDetailFromVideoParams(
                    videoId = param.videoId,
                    tabType = param.tabType
                )
            )
        } else {
            // The error is wrapped through ApiErrorParser, so callers handle it like any other
            // failed response.
            ApiErrorParser.fromThrowable(IllegalArgumentException("Unexpected argument: both video id and series id are invalid"))
        }
    }
}
