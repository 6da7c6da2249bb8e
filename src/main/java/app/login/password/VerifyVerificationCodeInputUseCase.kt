/*
 * Maps a verification code string to a PasswordValidationState through a length validator whose
 * callbacks are set once in init. runInternal passes the raw code straight to dispatch, with no
 * component tagging or rule lookup.
 */
package app.login.password

import app.branch.ConditionalBranch
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.PasswordValidationState
import usecase.UseCase
import validation.rules.StringLengthValidator

typealias VerifyVerificationCodeInputVerifier = ConditionalBranch<String, PasswordValidationState>

class VerifyVerificationCodeInputUseCase(
    verifyVerificationCodeIsNotEmptyCondition: StringLengthValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyVerificationCodeInputUseCase.Param, PasswordValidationState>(defaultDispatcher) {
    private val verifier: VerifyVerificationCodeInputVerifier =
        verifyVerificationCodeIsNotEmptyCondition

    init {
        // Passing the length check gives CompletedState. Failing it gives InitialState rather than
        // an error state, so a rejected code reads as not yet entered.
        verifyVerificationCodeIsNotEmptyCondition.setCallbacks(
            { PasswordValidationState.CompletedState },
            { PasswordValidationState.InitialState }
        )
    }

    override suspend fun runInternal(param: Param): PasswordValidationState =
        verifier.dispatch(param.verificationCode)

    data class Param(
        val verificationCode: String
    )
}
