package app.login.signup

import app.amplify.fetchUserAttributes
import auth.AmplifyResetPasswordResult
import auth.AuthResult
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class AmplifyUserCheckUseCase(
    private var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<AmplifyUserCheckUseCase.Params, AuthResult<AmplifyResetPasswordResult>>(defaultDispatcher) {

    data class Params(
        val username: String
    )

    /**
     * Returns the result of fetchUserAttributes for this username unchanged, with no mapping here.
     */
    override suspend fun runInternal(param: Params) = fetchUserAttributes(amplifyManager, param.username)
}
