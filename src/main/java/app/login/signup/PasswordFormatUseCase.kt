/*
 * Checks that the whole password uses only allowed characters and is at least eight long.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PasswordFormatUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<PasswordFormatUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * The pattern allows only ASCII letters, digits, space and the listed symbols, so
         * "pässword1" fails on "ä".
         */
        val passwordPattern = "^[\\^ $*.\\[\\]{}()?\\-\"!@#%&/\\\\,><':;|_~`+=a-zA-Z0-9]{8,}\$"
        return param.password.matches(Regex(passwordPattern))
    }
}
