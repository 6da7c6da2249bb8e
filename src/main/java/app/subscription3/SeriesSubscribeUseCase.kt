/*
 * Subscribes or unsubscribes one series by its id through DataRepository. addToWatchLater chooses
 * the call, and the repository's ApiResponse is returned without change. The dispatcher is only
 * handed to the UseCase base.
 */
package app.subscription3

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import app.repository.DataRepository
import usecase.UseCase

class SeriesSubscribeUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<SeriesSubscribeUseCase.Params, ApiResponse<Unit>>(
    defaultDispatcher
) {

    data class Params(
        val seriesId: Int,
        val addToWatchLater: Boolean
    )

    override suspend fun execute(param: Params): ApiResponse<Unit> {
        /**
         * true maps to subscribeSeries and false to unsubscribeSeries; there is no third outcome.
         */
        return if (param.addToWatchLater) {
            dataRepository.subscribeSeries(param.seriesId)
        } else {
            dataRepository.unsubscribeSeries(param.seriesId)
        }
    }
}
