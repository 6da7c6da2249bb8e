/*
 * Checks through AccountApi whether an email is already taken and turns the API response into an
 * ApiResult. On success the list of DuplicateEmailType values is passed through, and on error the
 * message is wrapped in a RuntimeException.
 */
package app.login.signup

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import login.account.AccountApi

class GetDuplicateEmailUseCase(
    private val loginRepository: AccountApi,
) {
    suspend fun checkDuplicateEmail(email: String): ApiResult<List<DuplicateEmailType>, Exception> {
        // Any response that is neither ApiSuccessResponse nor ApiErrorResponse falls to else and
        // becomes a Failure that names its runtime class.
        return when (val result = loginRepository.checkDuplicateEmail(email)) {
            is ApiSuccessResponse -> {
                ApiResult.Success(result.data)
            }

            is ApiErrorResponse -> {
                ApiResult.Failure(RuntimeException(result.errorMessage))
            }
            else -> ApiResult.Failure(RuntimeException("Unexpected response type: ${result.javaClass}"))
        }
    }
}
