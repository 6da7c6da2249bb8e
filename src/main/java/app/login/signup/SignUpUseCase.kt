/*
 * Registers a new account by building a map of the email and birthdate attributes and handing it,
 * with the user name and password, to the signUp call on amplifyManager. The resulting AuthResult
 * with its sign-up step is returned unchanged.
 */
package app.login.signup

import app.amplify.signUp
import auth.AuthResult
import auth.SignUpStep
import auth.UserAttribute
import com.lanretix.android.raltenia.amplify.AmplifyManager
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class SignUpUseCase(
    internal var amplifyManager: AmplifyManager,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<SignUpUseCase.Param, AuthResult<out SignUpStep>>(defaultDispatcher) {

    override suspend fun execute(param: Param): AuthResult<out SignUpStep> {
        val userAttributes = mapOf(
            UserAttribute.email to param.email,
            UserAttribute.birthdate to param.birthdate,
        )
        // The read-only map is copied into a HashMap before it is passed to signUp.
        return amplifyManager.signUp(param.userName, param.password, HashMap(userAttributes))
    }

    data class Param(val userName: String, val email: String, val birthdate: String, val password: String)
}
