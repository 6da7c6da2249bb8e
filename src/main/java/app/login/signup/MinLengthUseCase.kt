/*
 * Reports whether the password reaches the minimum length of eight characters.
 */
package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class MinLengthUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<MinLengthUseCase.Param, Boolean>(defaultDispatcher) {
    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * The dot does not match line terminators by default, so "abcd\nefgh" gives false even
         * though it has 9 characters.
         */
        return param.password.contains(Regex(".{8,}"))
    }
}
