/*
 * Builds validation states for the reset-code form by sending one input bundle to the
 * verification-code, password and repeat-password verifiers in that order. The returned list
 * always has three entries: index 0 is the code, 1 the new password and 2 the repeat, so callers
 * can read them by position.
 */
package app.login.password

import app.login.signup.VerifyPasswordUseCase
import app.login.signup.VerifyRepeatPasswordUseCase
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class GetResetCodeInputStateUseCase(
    private val verifyResetCodeInputUseCase: VerifyEmailVerificationCodeInputUseCase,
    private val verifyPasswordInputUseCase: VerifyPasswordUseCase,
    private val verifyRepeatPasswordInputUseCase: VerifyRepeatPasswordUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetResetCodeInputStateUseCase.Param, List<TelasaIdComponentState>>(defaultDispatcher) {
    override suspend fun runInternal(param: Param): List<TelasaIdComponentState> {
        val result = mutableListOf<TelasaIdComponentState>()
        // The reset code is checked by VerifyEmailVerificationCodeInputUseCase, the same verifier
        // type used for email verification codes.
        result.add(verifyResetCodeInputUseCase.run(VerifyEmailVerificationCodeInputUseCase.Param(param.inputBundle)))
        result.add(verifyPasswordInputUseCase.run(VerifyPasswordUseCase.Param(param.inputBundle)))
        result.add(verifyRepeatPasswordInputUseCase.run(VerifyRepeatPasswordUseCase.Param(param.inputBundle)))
        return result
    }

    data class Param(
        val inputBundle: TelasaIdInputBundle
    )

}
