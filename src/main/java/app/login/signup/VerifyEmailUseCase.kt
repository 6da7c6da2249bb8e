/*
 * Validates an email field by chaining an emptiness check to a format check. A blank value yields
 * Empty(EMAIL). A non-empty value is passed to the format validator, whose callbacks yield Valid
 * or InvalidFormat. The chain is built once in init and reused by every execute call.
 */
package app.login.signup

import app.branch.ConditionalBranch
import app.account.validation.EmailValidator
import app.account.validation.RequiredFieldValidator
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class VerifyEmailUseCase(
    verifyEmailFormatValidCondition: EmailValidator,
    verifyEmailIsNotEmptyCondition: RequiredFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyEmailUseCase.Param, TelasaIdComponentState>(
    defaultDispatcher = defaultDispatcher
) {

    /**
     * Holds the required-field validator, which forwards non-empty bundles to the email format
     * validator.
     */
    private val emailValidator: ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

    data class Param(
        val signUpInputBundle: TelasaIdInputBundle
    )

    init {
        emailValidator = verifyEmailIsNotEmptyCondition.apply {
            setCallbacks(
                doIfTrue = { bundle ->
                    verifyEmailFormatValidCondition.dispatch(bundle)
                },
                doIfFalse = { TelasaIdComponentState.Empty(TelasaIdComponent.EMAIL) }
            )
        }
        // Configures the second stage. Its result becomes the result of the first stage's true
        // branch.
        verifyEmailFormatValidCondition.apply {
            setCallbacks(
                doIfTrue = {
                    TelasaIdComponentState.Valid(TelasaIdComponent.EMAIL)
                },
                doIfFalse = {
                    TelasaIdComponentState.InvalidFormat(
                        TelasaIdComponent.EMAIL
                    )
                }
            )
        }
    }

    override suspend fun execute(param: Param): TelasaIdComponentState {
        // The bundle is tagged EMAIL only when it names no component. copy leaves the incoming
        // bundle untouched.
        val taggedBundle = if (TelasaIdComponent.NO_SPECIFY == param.signUpInputBundle.component) {
            param.signUpInputBundle.copy(component = TelasaIdComponent.EMAIL)
        } else {
            param.signUpInputBundle
        }
        return emailValidator.dispatch(taggedBundle)
    }
}
