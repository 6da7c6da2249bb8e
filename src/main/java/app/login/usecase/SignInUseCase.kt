/*
 * Signs in through the Amplify manager with a user name and password, returning its token result.
 */
package app.login.usecase

import app.amplify.signIn
import auth.AuthResult
import auth.UserPoolTokens
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class SignInUseCase(
    private var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<SignInUseCase.Params?, AuthResult<UserPoolTokens>?>(defaultDispatcher) {
    override suspend fun runInternal(params: Params?): AuthResult<UserPoolTokens> {
        // A null params throws NullPointerException here before any sign-in call is made.
        return amplifyManager.signIn(params!!.userName, params.password)
    }

    data class Params(val userName: String, val password: String)
}
