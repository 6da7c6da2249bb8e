/*
 * Asks the account API to change the user's e-mail address and turns its reply into an ApiResult
 * holding a string. run hands its params straight to updateEmail. updateEmail builds one request
 * with the CHANGE_EMAIL action, the e-mail, a SHA-256 signature of that e-mail and the caller's ID
 * token, then calls submitUserName once. A success with a non-null payload yields Success. A null
 * payload yields a RuntimeException Failure without logging. An error reply or any other response
 * type is logged and also yields a RuntimeException Failure.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.content2.ApiResult
import app.externalapps.EmailFlow
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import login.account.AccountApi
import app.raltenia.playback.Logger
import app.util2.sha256Hex
import app.util2.tagOf
import usecase.UseCase

class VerifyNewEmailUseCase(
    private val loginRepository: AccountApi,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyNewEmailUseCase.Params, ApiResult<String, Exception>>(defaultDispatcher) {

    /**
     * The same email value is both sent and signed, so the signature always matches the address in
     * the request.
     */
    data class Params(val email: String, val idToken: String)

    override suspend fun run(param: Params): ApiResult<String, Exception> {
        return updateEmail(param)
    }

    private suspend fun updateEmail(param: Params): ApiResult<String, Exception> {
        val request = UserNameWithEmailRequest(
            action = EmailFlow.CHANGE_EMAIL.value,
            email = param.email,
            // The e-mail is hashed together with a fixed salt
            sign = "${param.email}telasaid".sha256Hex(),
            idToken = param.idToken
        )
        return when (val response = loginRepository.submitUserName(request)) {
            is ApiSuccessResponse -> {
                // The payload is nested twice: the success response's data, then that object's own
                // data field, which may be null.
                val res = response.data.data
                if (res != null) {
                    ApiResult.Success(res)
                } else {
                    ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
                }
            }

            is ApiErrorResponse -> {
                Logger.error(tagOf(this), "Update username failed ${response.toString()}")
                // Only the server's error message reaches the caller; the full response appears
                // only in the log above.
                ApiResult.Failure(RuntimeException((response.errorMessage)))
            }

            else -> {
                Logger.error(tagOf(this), "Update username failed with unexpected type.")
                ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }
}
