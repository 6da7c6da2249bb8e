package app.login.signup

import app.amplify.resendSignUpCode
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class AmplifyUserLookupUseCase(
    private var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<AmplifyUserLookupUseCase.Params, AuthResult<Unit>>(defaultDispatcher) {

    data class Params(
        val username: String
    )

    /**
     * Returns the AuthResult from resendSignUpCode for this username unchanged.
     */
    override suspend fun runInternal(param: Params) = resendSignUpCode(amplifyManager, param.username)
}
