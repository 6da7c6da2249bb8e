/*
 * Asks the API whether cold start applies and turns the reply into an ApiResult holding a Boolean.
 */
package mypage.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto
import mypage.remote.MyPageApi

class GetColdStartStatusUseCase(private val repository: MyPageApi) {
    suspend fun execute(): ApiResult<Boolean, Exception> {
        return when (val result = repository.checkWhetherToColdStart()) {
            is ApiSuccessResponse -> {
                // The start flag of the cold start data becomes the Success value.
                val isFollowPage = result.data.coldStartData.start
                ApiResult.Success(isFollowPage)
            }
            is ApiErrorResponse -> {
                // An error response becomes a Failure that carries its error message in a
                // RuntimeException.
                ApiResult.Failure(RuntimeException(result.errorMessage))
            }
            else -> {
                // Any other response type also fails, and its message names that type's class.
                ApiResult.Failure(RuntimeException("Unexpected response type: ${result.javaClass}"))
            }
        }
    }
}
