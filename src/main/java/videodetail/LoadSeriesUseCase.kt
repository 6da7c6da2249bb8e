/*
 * Fetches one series by id through the data repository, running on the given dispatcher, and turns
 * the response into a Series result. An error response is rebuilt with the same code, message and
 * data. A success whose payload is null or converts to null becomes an error naming the response
 * class. Any other response kind gets that same error.
 */
package videodetail

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import app.repository.DataRepository
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.brivalor.video.library.api.data.series.SeriesDataBean
import com.brivalor.video.library.objects.content.Series
import usecase.UseCase

class LoadSeriesUseCase(
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : UseCase<LoadSeriesUseCase.Params, ApiResponse<Series>>(defaultDispatcher) {

    data class Params(
        val seriesId: Int,
    )

    override suspend fun runInternal(param: Params): ApiResponse<Series> {
        return when (val response = dataRepository.getSeries(param.seriesId)) {
            is ApiErrorResponse -> ApiErrorResponse(
                errorCode = response.errorCode,
                errorMessage = response.errorMessage,
                errorData = response.errorData
            )
            is ApiSuccessResponse -> {
                // The payload is cast to a nullable SeriesDataBean and converted with
                // toSeries(null). A null at either step returns early with an error, so no success
                // ever carries a null series.
                val series = (response.data as SeriesDataBean?)?.toSeries(null) ?: return ApiErrorResponse(
                    errorMessage = "Unknown type ApiResponse: ${response.javaClass}"
                )

                ApiSuccessResponse(series, null)
            }
            else -> ApiErrorResponse(errorMessage = "Unknown type ApiResponse: ${response.javaClass}")
        }
    }
}
