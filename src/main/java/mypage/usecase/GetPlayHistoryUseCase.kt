/*
 * Fetches one page of play history from MyPageApi and maps the response to ApiResult. Success data
 * passes through, and an error response becomes a RuntimeException carrying its message.
 */
package mypage.usecase

import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.content2.ApiResult
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection
import mypage.remote.MyPageApi

class GetPlayHistoryUseCase(
    private val myPageRepository: MyPageApi,
) {
    /**
     * page is forwarded unchanged, with no range check here.
     */
    suspend operator fun invoke(page: Int): ApiResult<ContentSection, Exception> {
        return when (val apiResponse = myPageRepository.getPlayedHistory(page = page)) {
            is ApiSuccessResponse -> {
                ApiResult.Success(apiResponse.data)
            }
            is ApiErrorResponse -> {
                ApiResult.Failure(RuntimeException(apiResponse.errorMessage))
            }
            else -> {
                // Any other response subtype fails with a message naming its runtime class.
                val errorMessage = "Unexpected response type: ${apiResponse::class.java}"
                ApiResult.Failure(RuntimeException(errorMessage))
            }
        }
    }
}
