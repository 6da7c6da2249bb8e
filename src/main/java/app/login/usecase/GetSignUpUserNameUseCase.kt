/*
 * Gets a username for a new sign-up by sending the account API an update-username request. The
 * request carries the sign-up email flow action, the email, and a sign made of the SHA-256 hex
 * digest of the email plus a constant salt. runInternal only delegates to signUpWithIdToken, which
 * is public and can also be called directly. A success with non-null data yields the username, and
 * every other outcome becomes a Failure wrapping a RuntimeException.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.content2.ApiResult
import app.externalapps.EmailFlow
import app.util2.sha256Hex
import app.util2.tagOf
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import login.account.AccountApi
import usecase.UseCase

class GetSignUpUserNameUseCase (
    private val loginRepository: AccountApi,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<GetSignUpUserNameUseCase.Params, ApiResult<String, Exception>>(defaultDispatcher) {

    data class Params(val email: String)

    override suspend fun runInternal(param: Params): ApiResult<String, Exception> {
        return signUpWithIdToken(param)
    }

    suspend fun signUpWithIdToken(param: Params): ApiResult<String, Exception> {
        val request = UserNameWithEmailRequest(
            action = EmailFlow.SIGN_UP.value,
            email = param.email,
            sign = (param.email + KEY_HASH).sha256Hex(),
        )

        return when(val response = loginRepository.updateUserName(request)) {
            is ApiSuccessResponse -> {
                // A body of another type throws. Null data becomes Failure rather
                // than an empty username.
                val username = response.body.data

                if (username != null) {
                    ApiResult.Success(username)
                } else {
                    ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
                }
            }
            is ApiErrorResponse -> {
                // The log tag comes from tagOf on this instance rather than from a constant.
                Logger.log(tagOf(this), "Get username failed $response")
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                Logger.log(tagOf(this), "Get username failed with unexpected type.")
                ApiResult.Failure(
                    RuntimeException("Unexpected response type: ${response.javaClass}")
                )
            }
        }
    }

    companion object {
        private const val KEY_HASH = "<hash-salt>"
    }
}
