/*
 * Reports whether the password holds at least one uppercase letter, with the dispatcher passed on
 * to the UseCase base.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class UppercaseUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<UppercaseUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * Only ASCII A-Z counts, so "Ä" alone gives false.
         */
        return param.password.contains(Regex("[A-Z]"))
    }
}
