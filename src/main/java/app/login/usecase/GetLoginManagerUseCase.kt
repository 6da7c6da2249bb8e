/*
 * Maps a sign-in type to one of the login managers held by the LoginRouter and returns it as a
 * LoginLifecycle. TELASA_ID, GOOGLE and LOLA each pick a fixed manager property, while BY_TYPE
 * asks the router for its active manager.
 */
package app.login.usecase

import kotlinx.coroutines.CoroutineDispatcher
import app.login.LoginLifecycle
import app.login.LoginRouter
import usecase.UseCase

class GetLoginManagerUseCase(
    private val loginManagerProvider: LoginRouter,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<GetLoginManagerUseCase.Params, LoginLifecycle>(defaultDispatcher) {

    enum class SignInType {
        TELASA_ID, GOOGLE, BY_TYPE,LOLA;
        companion object {
            @JvmStatic
            fun getType(value: String): SignInType {
                return when(value) {
                    "TELASA_ID" -> TELASA_ID
                    "GOOGLE" -> GOOGLE
                    "LOLA" -> LOLA
                    else -> BY_TYPE
                }
            }
        }
    }

    data class Params(val signInType: SignInType)

    override suspend fun runInternal(param: Params): LoginLifecycle {
        return when (param.signInType) {
            SignInType.TELASA_ID -> {
                loginManagerProvider.telasaIdAmplifyLoginManager
            }
            SignInType.GOOGLE -> {
                loginManagerProvider.amplifyLoginManager
            }
            SignInType.LOLA -> {
                loginManagerProvider.lolaLoginManager
            }
            SignInType.BY_TYPE -> loginManagerProvider.getActiveLoginManager()
        }
    }


}
