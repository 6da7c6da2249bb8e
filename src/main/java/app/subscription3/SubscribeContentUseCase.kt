/*
 * Turns a watch-later toggle on a VideoDetailData into a call to one of two use cases, picked by
 * isSeries. Both are keyed by the detail's videoId and run through their `run` method. The chosen
 * use case's ApiResponse is returned as the result.
 */
package app.subscription3

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import app.video.detail.VideoDetailData

class SubscribeContentUseCase(
    private val subscribeVideoUseCase: VideoSubscribeUseCase,
    private val subscribeSeriesUseCase: SeriesSubscribeUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<SubscribeContentUseCase.Params, ApiResponse<Unit>>(
    defaultDispatcher
) {

    data class Params(
        val videoDetail: VideoDetailData,
        val addToWatchLater: Boolean
    )

    override suspend fun execute(param: Params): ApiResponse<Unit> {
        /**
         * For example, a detail with isSeries true and videoId 42 reaches SeriesSubscribeUseCase
         * as seriesId 42. With isSeries false, the same 42 goes to VideoSubscribeUseCase.
         */
        return if (param.videoDetail.isSeries) {
            // videoId is passed in the seriesId position, so for series details it must hold the
            // series id.
            subscribeSeriesUseCase.run(
                SeriesSubscribeUseCase.Params(
                    param.videoDetail.videoId,
                    param.addToWatchLater
                )
            )
        } else {
            subscribeVideoUseCase.run(
                VideoSubscribeUseCase.Params(
                    param.videoDetail.videoId,
                    param.addToWatchLater
                )
            )
        }
    }
}
