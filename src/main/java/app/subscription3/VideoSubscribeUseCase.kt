/*
 * Subscribes or unsubscribes one video by its id through DataRepository. addToWatchLater chooses
 * which call is made. The ApiResponse comes back unchanged to the caller, which is
 * SubscribeContentUseCase for non-series details.
 */
package app.subscription3

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import app.repository.DataRepository
import usecase.UseCase

class VideoSubscribeUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<VideoSubscribeUseCase.Params, ApiResponse<Unit>>(
    defaultDispatcher
) {

    data class Params(
        val videoId: Int,
        val addToWatchLater: Boolean
    )

    override suspend fun execute(param: Params): ApiResponse<Unit> {
        /**
         * true calls subscribeVideo and false calls unsubscribeVideo, both with the same videoId.
         */
        return if (param.addToWatchLater) {
            dataRepository.subscribeVideo(param.videoId)
        } else {
            dataRepository.unsubscribeVideo(param.videoId)
        }
    }
}
