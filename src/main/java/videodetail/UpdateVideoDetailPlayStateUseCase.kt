/*
 * Flips the episode order of a video detail the caller already holds, with no loading. It returns
 * a copy whose order status is switched and whose episode id list is reversed.
 */
package videodetail

import app.content2.ApiResult
import app.video.detail.VideoDetailData
import app.video.detail.VideoEpisodeOrderData
import kotlinx.coroutines.CoroutineDispatcher

class UpdateVideoDetailPlayStateUseCase(defaultDispatcher: CoroutineDispatcher) :
    usecase.UseCase<UpdateVideoDetailPlayStateUseCase.Params, ApiResult<VideoDetailData, Exception>>(defaultDispatcher) {

    data class Params(
        val originalVideoDetail: VideoDetailData
    )

    // Toggles the episode order between default and reverse.
    override suspend fun runInternal(param: Params): ApiResult<VideoDetailData, Exception> {
        /**
         * The when has no else, so it must cover every OrderStatus, and adding a status needs a
         * new branch. For example, Default with ids [1, 2, 3] becomes Reverse with [3, 2, 1].
         */
        return when (param.originalVideoDetail.episodeOrderData.orderStatus) {
            VideoEpisodeOrderData.OrderStatus.OrderStatusDefault -> {
                ApiResult.Success(param.originalVideoDetail.copy(
                    episodeOrderData = VideoEpisodeOrderData(VideoEpisodeOrderData.OrderStatus.OrderStatusReverse),
                    episodeIds = param.originalVideoDetail.episodeIds.reversed()
                ))
            }

            // Reversing again restores the original list, so two calls bring the detail back to
            // its starting state.
            VideoEpisodeOrderData.OrderStatus.OrderStatusReverse -> {
                ApiResult.Success(param.originalVideoDetail.copy(
                    episodeOrderData = VideoEpisodeOrderData(VideoEpisodeOrderData.OrderStatus.OrderStatusDefault),
                    episodeIds = param.originalVideoDetail.episodeIds.reversed()
                ))
            }
        }
    }
}
