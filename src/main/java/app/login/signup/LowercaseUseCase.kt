/*
 * Reports whether the password holds at least one lowercase letter, with the dispatcher passed on
 * to the UseCase base.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class LowercaseUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<LowercaseUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * Only ASCII a-z counts, so an accented letter such as "é" gives false.
         */
        return param.password.contains(Regex("[a-z]"))
    }
}
