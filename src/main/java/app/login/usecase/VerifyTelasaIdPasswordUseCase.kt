/*
 * Checks a user name and password against the account API's initiate-auth endpoint without keeping
 * any tokens. It uses the password auth flow and the app client ID that AmplifyManager returns for
 * the chosen server environment. Any success yields Success(Unit). An error reply becomes an
 * AmplifyAuthException carrying the NOT_AUTHORIZED message, with the server's text as its cause.
 * Any other response type becomes a RuntimeException Failure.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.auth.error.AmplifyAuthException
import app.content2.ApiResult
import app.login.ErrorType
import app.video.detail.ServerEnvironment
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.AuthParameters
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import login.account.AccountApi
import usecase.UseCase

class VerifyTelasaIdPasswordUseCase(
    private val loginRepository: AccountApi,
    private val amplifyManager: AmplifyManager,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyTelasaIdPasswordUseCase.PasswordLoginParams, ApiResult<Unit, Exception>>(defaultDispatcher) {

    data class PasswordLoginParams(
        val hostType: ServerEnvironment,
        val userName: String,
        val password: String
    )

    override suspend fun run(param: PasswordLoginParams): ApiResult<Unit, Exception> {
        val request = InitiateAuthRequest(
            authFlow = "USER_PASSWORD_AUTH",
            authParameters = AuthParameters(
                username = param.userName,
                password = param.password
            ),
            clientId = amplifyManager.getAppClientIdForHost(param.hostType)
        )

        return when (val response = loginRepository.initiateAuth(request)) {
            is ApiSuccessResponse -> {
                ApiResult.Success(Unit)
            }

            is ApiErrorResponse -> {
                // Every error reply, whatever its reason, is reported as not authorized; the
                // server's own message survives only in the cause.
                ApiResult.Failure(
                    AmplifyAuthException(
                        message = ErrorType.NOT_AUTHORIZED.message,
                        cause = Throwable(response.errorMessage)
                    )
                )
            }

            else -> {
                ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }
}
