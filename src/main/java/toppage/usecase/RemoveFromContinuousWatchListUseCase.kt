/*
 * Removes the given video ids from the continuous watch list through the video API and reports the
 * outcome as Success, Failure or Empty. An empty id list returns Empty with no API call. Every
 * non-success response is logged under TAG and returned as a Failure wrapping a RuntimeException,
 * rather than thrown.
 */
package toppage.usecase

import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.raltenia.playback.Logger
import video.api.VideoApi

class RemoveFromContinuousWatchListUseCase(private val topPageRepository: VideoApi) {
    companion object {
        private const val TAG = "RemoveFromContinuousWatchListUseCase"
    }

    sealed class Result {
        object Success : Result()
        data class Failure(val exception: Exception) : Result()
        object Empty: Result()
    }

    suspend operator fun invoke(videoIds: List<Int>):Result {
        if (videoIds.isEmpty()) {
            // Returning Empty here lets callers tell a request that was never sent apart from a
            // real success.
            return Result.Empty
        }

        // delete item from continuous watch list
        return when (val removeResponse = topPageRepository.removeVideos(videoIds)) {
            is ApiSuccessResponse -> Result.Success
            is ApiErrorResponse -> {
                Logger.e(
                    TAG,
                    "Remove item failed ${removeResponse.errorMessage}"
                )
                Result.Failure(RuntimeException(removeResponse.errorMessage))
            }

            else -> {
                Logger.e(
                    TAG,
                    "Remove item failed with unexpected type."
                )
                // Any other response type is reported with its runtime class name in the exception
                // message.
                Result.Failure(RuntimeException("Unexpected response type: ${removeResponse::class.java}"))
            }
        }
    }
}
