/*
 * Reloads video detail through LoadVideoDetailUseCase and turns the ApiResponse into an ApiResult.
 * On success it keeps the episode order state and episode id list from the detail the caller
 * already holds, so a refresh does not undo a reversed episode list.
 */
package videodetail

import app.content2.ApiResult
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher

class RefreshVideoDetailUseCase(
    private val loadVideoDetailUseCase: LoadVideoDetailUseCase,
    defaultDispatcher: CoroutineDispatcher
) : usecase.UseCase<RefreshVideoDetailUseCase.Params, ApiResult<VideoDetailData, Exception>>(defaultDispatcher) {

    /**
     * videoDetailData is the detail currently held. The remaining fields are passed to
     * LoadVideoDetailUseCase.Params by position, so their order must match that constructor.
     */
    data class Params(
        val videoDetailData: VideoDetailData,
        val videoId: Int,
        val seriesId: Int,
        val tabType: Int,
        val isLogin: Boolean,
        val tryRefreshLastPlayWithPlayback: Boolean
    )

    override suspend fun runInternal(param: Params): ApiResult<VideoDetailData, Exception> {
        return when (val response = loadVideoDetailUseCase.run(
            LoadVideoDetailUseCase.Params(
                param.videoId,
                param.seriesId,
                param.tabType,
                param.isLogin,
                param.tryRefreshLastPlayWithPlayback
            )
        )) {
            is ApiSuccessResponse -> {
                // Keep the episode ordering of the detail currently shown.
                val result = response.body?.copy(
                    episodeOrderData = param.videoDetailData.episodeOrderData,
                    episodeIds = param.videoDetailData.episodeIds
                )

                // A success response with a null body is still treated as a failure.
                if (result != null) {
                    ApiResult.Success(result)
                } else {
                    ApiResult.Failure(RuntimeException())
                }
            }

            else -> {
                // Every response that is not a success becomes a plain RuntimeException, so the
                // original error detail is not passed on.
                ApiResult.Failure(RuntimeException())
            }
        }
    }
}
