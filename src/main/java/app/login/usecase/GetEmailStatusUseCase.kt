/*
 * Asks the account API for the status of an email and turns the response into an ApiResult. It
 * sends the email along with a SHA-256 hex digest of the email joined to a constant salt. A
 * success carries the boolean result, and an error or unexpected response is logged and becomes a
 * Failure wrapping a RuntimeException.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.content2.ApiResult
import app.util2.sha256Hex
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import login.account.AccountApi
import usecase.UseCase

class GetEmailStatusUseCase (
    private val loginRepository: AccountApi,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<GetEmailStatusUseCase.Params, ApiResult<Boolean, Exception>>(defaultDispatcher) {

    data class Params(val email: String)

    override suspend fun runInternal(param: Params): ApiResult<Boolean, Exception> {
        /**
         * The digest covers the email exactly as passed in, with no trimming or lowercasing, so
         * any such change must happen before this call.
         */
        val hashedEmail = (param.email + KEY_HASH).sha256Hex()

        return when (val response = loginRepository.checkEmailStatus(param.email, hashedEmail)) {
            is ApiSuccessResponse -> {
                // A body of another type throws. Missing data or result counts as
                // false, not as Failure.
                val result = response.body.data?.result ?: false
                ApiResult.Success(result)
            }

            is ApiErrorResponse -> {
                Logger.log(TAG, "GetEmailStatus failed $response")
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }

            else -> {
                Logger.log(TAG, "GetEmailStatus failed with unexpected type.")
                ApiResult.Failure(
                    RuntimeException("Unexpected response type: ${response.javaClass}")
                )
            }
        }
    }

    companion object {
        private const val TAG = "GetEmailStatusUseCase"

        private const val KEY_HASH = "<hash-salt>"
    }
}
