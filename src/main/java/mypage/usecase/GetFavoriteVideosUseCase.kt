/*
 * Fetches one page of favorite videos from MyPageApi as a single ContentSection and maps the
 * wrapper response to ApiResult, keeping no state between calls.
 */
package mypage.usecase

import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection
import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import mypage.remote.MyPageApi

class GetFavoriteVideosUseCase(private val myPageRepository: MyPageApi) {

    suspend fun getFavoriteVideos(page: Int): ApiResult<ContentSection, Exception> {
        return when (val response = myPageRepository.getFavoriteVideos(page)) {
            is ApiSuccessResponse -> {
                ApiResult.Success(response.data)
            }
            is ApiErrorResponse -> {
                // Only the error message is kept, wrapped in a RuntimeException so that callers
                // deal with one Exception type.
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                // A response that is neither success nor error fails with its class name in the
                // message.
                ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }
}
