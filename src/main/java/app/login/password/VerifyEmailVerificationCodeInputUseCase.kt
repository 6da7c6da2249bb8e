/*
 * Checks an email verification code input and returns a TelasaIdComponentState. runInternal gives
 * a NO_SPECIFY bundle the EMAIL_VERIFICATION_CODE component, then passes it to the non-empty
 * validator. The validator's two callbacks, set once in init at construction, produce the result,
 * so dispatch never runs before they are set.
 */
package app.login.password

import app.branch.ConditionalBranch
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase
import validation.rules.NonEmptyFieldValidator

typealias VerifyEmailVerificationCodeInputVerifier =
        ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

class VerifyEmailVerificationCodeInputUseCase(
    verifyResetCodeIsNotEmptyCondition: NonEmptyFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyEmailVerificationCodeInputUseCase.Param, TelasaIdComponentState>(defaultDispatcher) {
    // The validator is kept only under the branch type, so runInternal can do nothing with it
    // except call dispatch.
    private val verifier: VerifyEmailVerificationCodeInputVerifier =
        verifyResetCodeIsNotEmptyCondition

    init {
        // A non-empty code gives Valid and an empty one gives
        // Empty, both tagged EMAIL_VERIFICATION_CODE. No further rule check
        // follows.
        verifyResetCodeIsNotEmptyCondition.setCallbacks(
            { TelasaIdComponentState.Valid(TelasaIdComponent.EMAIL_VERIFICATION_CODE) },
            { TelasaIdComponentState.Empty(TelasaIdComponent.EMAIL_VERIFICATION_CODE) }
        )
    }

    override suspend fun runInternal(param: Param): TelasaIdComponentState {
        // Only NO_SPECIFY is replaced, and through copy. A bundle that already names a component
        // is dispatched as given, so the result carries the same tag the callbacks set either way.
        val inputBundle = if (TelasaIdComponent.NO_SPECIFY == param.inputBundle.component)
            param.inputBundle.copy(
                component = TelasaIdComponent.EMAIL_VERIFICATION_CODE
            )
        else
            param.inputBundle
        return verifier.dispatch(inputBundle)
    }

    data class Param(
        val inputBundle: TelasaIdInputBundle
    )
}
