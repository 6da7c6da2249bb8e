/*
 * Fetches related videos for a content id from the socket repository and converts a successful
 * reply into a list of RelatedVideoSet. The result keeps the same success-or-error response type.
 * The dispatcher is only handed on to the UseCase base class. Errors are carried over field by
 * field. A success with null data, and any other response type, both become an error whose message
 * names the response class.
 */
package app.video.related

import app.video.detail.RelatedVideoSet
import app.repository.SocketRepository
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

internal class LoadRelatedVideosUseCase(
    private val socketRepository: SocketRepository,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadRelatedVideosUseCase.Params, ApiResponse<List<RelatedVideoSet>>>(
    defaultDispatcher = defaultDispatcher
) {

    /**
     * Params carries only the id that is passed to getRelatedVideos.
     */
    data class Params(
        val id: Int
    )

    override suspend fun runInternal(param: LoadRelatedVideosUseCase.Params): ApiResponse<List<RelatedVideoSet>> {
        val response = socketRepository.getRelatedVideos(param.id)
        return when (response) {
            is ApiErrorResponse -> {
                // Error code, message and extra data are copied unchanged into the use case's own
                // error response.
                ApiErrorResponse(
                    errorCode = response.errorCode,
                    errorMessage = response.errorMessage,
                    errorData = response.errorData
                )
            }

            is ApiSuccessResponse -> {
                val data = response.data
                if (data != null) {
                    // RelatedVideoSet.fromRelatedData turns the raw data into the list, and the
                    // second constructor argument is passed as null.
                    ApiSuccessResponse(
                        RelatedVideoSet.fromRelatedData(data),
                        null
                    )
                } else {
                    // A success that carries no data is reported as an error, with a message
                    // naming the response's runtime class.
                    ApiErrorResponse (
                        errorMessage = "Unknown type ApiResponse: ${response.javaClass}"
                    )
                }
            }

            else -> {
                ApiErrorResponse (
                    errorMessage = "Unknown type ApiResponse: ${response.javaClass}"
                )
            }
        }
    }
}
