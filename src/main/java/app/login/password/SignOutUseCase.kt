/*
 * Signs the user out through the signOut extension on AmplifyManager. It passes isGlobalSignOut
 * straight through and returns the resulting AuthResult unchanged.
 */
package app.login.password

import app.amplify.signOut
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class SignOutUseCase(
    var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<SignOutUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {
    override suspend fun runInternal(param: Param): AuthResult<Unit> {
        return amplifyManager.signOut(param.isGlobalSignOut)
    }

    data class Param(
        val isGlobalSignOut: Boolean
    )
}
