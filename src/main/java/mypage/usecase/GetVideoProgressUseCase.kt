/*
 * Loads one page of progress for played videos and returns it as a map from video id to
 * VideoProgress. Failures take the same shape as in the other use cases: the error message, or the
 * unexpected response class, wrapped in a RuntimeException.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import mypage.remote.MyPageApi

class GetVideoProgressUseCase(
    private val myPageRepository: MyPageApi
) {
    suspend fun getVideoProgress(
        page: Int
    ): ApiResult<Map<Int, VideoProgress>, Exception> {
        val apiResponse = myPageRepository.getVideoProgressOfPlayedVideos(page = page)
        return when (apiResponse) {
            is ApiSuccessResponse -> {
                val progressData = apiResponse.data
                // Progress entries keyed by their video id
                val videoProgressMap = mutableMapOf<Int, VideoProgress>()
                // A later entry with the same video id overwrites an earlier one, so the map can
                // be smaller than the page. For example, ids 5, 7, 5 give two keys, and key 5
                // holds the third entry.
                progressData.videos.forEach { video ->
                    videoProgressMap[video.videoId] = video
                }
                ApiResult.Success(videoProgressMap)
            }

            is ApiErrorResponse -> ApiResult.Failure(RuntimeException(apiResponse.errorMessage))
            else -> ApiResult.Failure(RuntimeException("Unexpected response type: ${apiResponse.javaClass}"))
        }
    }
}
