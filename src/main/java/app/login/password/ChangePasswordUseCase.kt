/*
 * Forwards the old and new password to the changePassword extension on AmplifyManager and returns
 * its AuthResult unchanged. The defaultDispatcher is handed to the UseCase base class.
 */
package app.login.password

import app.amplify.changePassword
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class ChangePasswordUseCase(
    var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<ChangePasswordUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {
    override suspend fun runInternal(param: Param): AuthResult<Unit> {
        return amplifyManager.changePassword(param.oldPassword, param.newPassword)
    }

    data class Param(
        val oldPassword: String,
        val newPassword: String
    )
}
