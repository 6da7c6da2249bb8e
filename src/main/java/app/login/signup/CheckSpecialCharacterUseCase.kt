package app.login.signup

import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class CheckSpecialCharacterUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<CheckSpecialCharacterUseCase.Param, Boolean>(defaultDispatcher) {

    data class Param(
        val password: String
    )

    override suspend fun execute(param: Param): Boolean {
        /**
         * True if any of the symbols PasswordFormatUseCase accepts appears; empty gives false.
         */
        return param.password.contains(Regex("[\\^ $*.\\[\\]{}()?\\-\"!@#%&/\\\\,><':;|_~`+=]"))
    }
}
