/*
 * Confirms a sign-up by handing the user name and confirmation code to the confirmSignUp extension
 * on AmplifyManager, and returns that AuthResult without inspecting it.
 */
package app.login.password

import app.amplify.confirmSignUp
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class ConfirmSignUpUseCase(
    var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<ConfirmSignUpUseCase.Param, AuthResult<Unit>>(defaultDispatcher) {
    override suspend fun runInternal(param: Param): AuthResult<Unit> {
        // Both values are passed as given, with no trimming or empty check here.
        return amplifyManager.confirmSignUp(
            param.userName,
            param.confirmCode
        )
    }

    data class Param(
        val userName: String,
        val confirmCode: String
    )
}
