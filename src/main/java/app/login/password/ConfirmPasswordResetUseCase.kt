/*
 * Completes a password reset by passing the username, new password and confirmation code to
 * AmplifyManager's confirmResetPassword extension, and returns its AuthResult as is.
 */
package app.login.password

import app.amplify.confirmResetPassword
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class ConfirmPasswordResetUseCase(
    var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<ConfirmPasswordResetUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {
    override suspend fun runInternal(param: Param): AuthResult<Unit> {
        // All three arguments are Strings, so swapping any two would still compile but send the
        // wrong values.
        return amplifyManager.confirmResetPassword(
            param.username,
            param.newPassword,
            param.confirmCode
        )
    }

    data class Param(
        val username: String,
        val newPassword: String,
        val confirmCode: String
    )
}
