/*
 * Collects validation states for a change-password form by passing one shared input bundle to
 * three verifiers in turn: old password, new password, then repeat password. The returned list
 * always holds exactly three states in that order, so callers can read each field's state by
 * position.
 */
package app.login.password

import kotlinx.coroutines.CoroutineDispatcher
import app.login.signup.VerifyPasswordUseCase
import app.login.signup.VerifyRepeatPasswordUseCase
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class ChangePasswordInputUseCase(
    private val verifyOldPasswordInputUseCase: VerifyOldPasswordInputUseCase,
    private val verifyPasswordInputUseCase: VerifyPasswordUseCase,
    private val verifyRepeatPasswordInputUseCase: VerifyRepeatPasswordUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<ChangePasswordInputUseCase.Param, List<TelasaIdComponentState>>(
    defaultDispatcher
) {
    override suspend fun runInternal(param: Param): List<TelasaIdComponentState> {
        // The order of the adds sets the positions: index 0 is the old password, 1 is the new one
        // and 2 is the repeat.
        val result = mutableListOf<TelasaIdComponentState>()
        result.add(verifyOldPasswordInputUseCase.run(VerifyOldPasswordInputUseCase.Param(param.inputBundle)))
        result.add(verifyPasswordInputUseCase.run(VerifyPasswordUseCase.Param(param.inputBundle)))
        result.add(verifyRepeatPasswordInputUseCase.run(VerifyRepeatPasswordUseCase.Param(param.inputBundle)))
        return result
    }

    data class Param(
        val inputBundle: TelasaIdInputBundle
    )

}
