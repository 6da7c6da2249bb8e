/*
 * Submits a new email together with an ID token through the account API. The reply is mapped to an
 * ApiResult holding the returned user name. A success response carrying a non-null name yields
 * Success. A null name, an error response or any other response type yields Failure, and the last
 * two are logged.
 */
package app.login.usecase

import app.content2.ApiResult
import app.util2.tagOf
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import kotlinx.coroutines.CoroutineDispatcher
import login.account.AccountApi
import app.raltenia.playback.Logger
import usecase.UseCase

class UpdateEmailUseCase(
    private val loginRepository: AccountApi,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdateEmailUseCase.Params, ApiResult<String, Exception>>(defaultDispatcher) {
    override suspend fun runInternal(params: Params): ApiResult<String, Exception> {
        return updateEmail(params)
    }

    private suspend fun updateEmail(params: Params): ApiResult<String, Exception> {
        val request = UserNameWithEmailRequest(
            email = params.newEmail,
            idToken = params.idToken
        )
        return when (val response = loginRepository.submitUserName(request)) {
            is ApiSuccessResponse -> {
                when (val userName = response.data.data) {
                    // A null name fails with a message naming the response class, the same wording
                    // as the unexpected-type branch, so callers cannot tell the two apart by
                    // message.
                    null -> ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
                    else -> ApiResult.Success(userName)
                }
            }
            is ApiErrorResponse -> {
                Logger.e(tagOf(owner = this), "Update username failed $response")
                // The Failure keeps only the error message; the full response text appears only in
                // the log.
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                Logger.e(tagOf(owner = this), "Update username failed with unexpected type.")
                ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }

    data class Params(val newEmail: String, val idToken: String)
}
