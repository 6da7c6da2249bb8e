/*
 * Reports whether the password holds at least one digit, with the dispatcher passed on to the
 * UseCase base.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class DigitUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<DigitUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * `\d` matches only ASCII 0-9 by default, so an empty password gives false.
         */
        return param.password.contains(Regex("\\d"))
    }
}
