/*
 * Passes a username to the imported resendSignUpCode call on AmplifyManager and returns its
 * AuthResult<Unit>, with the dispatcher handed to the UseCase base class.
 */
package app.login.signup

import app.amplify.resendSignUpCode
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class AmplifyUserLookupUseCase(
    private var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<AmplifyUserLookupUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {

    data class Param(
        val username: String
    )

    /**
     * The username goes through unchanged and untrimmed.
     */
    override suspend fun runInternal(param: Param) = amplifyManager.resendSignUpCode(param.username)
}
