/*
 * Passes a username to the imported resetPassword call on AmplifyManager and returns its
 * AuthResult, with the dispatcher handed to the UseCase base class.
 */
package app.login.signup

import app.amplify.resetPassword
import auth.AmplifyResetPasswordResult
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class AmplifyUserCheckUseCase(
    private var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<AmplifyUserCheckUseCase.Param, AuthResult<AmplifyResetPasswordResult>>(defaultDispatcher) {

    /**
     * Holds only the username, which runInternal forwards unchanged with no trimming or format
     * check.
     */
    data class Param(
        val username: String
    )

    /**
     * Returns the result of resetPassword for this username unchanged, with no mapping here.
     */
    override suspend fun runInternal(param: Param) = amplifyManager.resetPassword(param.username)
}
