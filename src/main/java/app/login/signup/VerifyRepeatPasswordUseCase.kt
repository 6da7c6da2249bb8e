/*
 * Checks the repeat-password field with a required-field check followed by a match check. Empty
 * input yields Empty(REPEAT_PASSWORD). Otherwise the match validator's callbacks yield Valid, or
 * Mismatch instead of InvalidFormat when the two entries differ. The callbacks are attached once
 * in init, and execute tags and dispatches each bundle.
 */
package app.login.signup

import app.branch.ConditionalBranch
import app.account.validation.PasswordMatchValidator
import app.account.validation.RequiredFieldValidator
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class VerifyRepeatPasswordUseCase(
    verifyRepeatPasswordMatchCondition: PasswordMatchValidator,
    verifyInputIsNotEmptyCondition: RequiredFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyRepeatPasswordUseCase.Param, TelasaIdComponentState>(
    defaultDispatcher = defaultDispatcher
) {

    /**
     * The required-field validator, acting as the first stage, which delegates non-empty input to
     * the match validator.
     */
    private val repeatPasswordValidator: ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

    data class Param(
        val signUpInputBundle: TelasaIdInputBundle
    )

    init {
        repeatPasswordValidator = verifyInputIsNotEmptyCondition.apply {
            setCallbacks(
                doIfTrue = { bundle ->
                    verifyRepeatPasswordMatchCondition.dispatch(bundle)
                },
                doIfFalse = { TelasaIdComponentState.Empty(TelasaIdComponent.REPEAT_PASSWORD) }
            )
        }
        // The false branch reports Mismatch, which is how this field's failure differs from the
        // format failures of the other fields.
        verifyRepeatPasswordMatchCondition.apply {
            setCallbacks(
                doIfTrue = {
                    TelasaIdComponentState.Valid(TelasaIdComponent.REPEAT_PASSWORD)
                },
                doIfFalse = {
                    TelasaIdComponentState.Mismatch(
                        TelasaIdComponent.REPEAT_PASSWORD
                    )
                }
            )
        }
    }


    override suspend fun execute(param: Param): TelasaIdComponentState {
        // Untagged bundles are copied with REPEAT_PASSWORD. Tagged ones keep their own component,
        // so the resulting state would name that component only if the validators use it.
        val taggedBundle = if (TelasaIdComponent.NO_SPECIFY == param.signUpInputBundle.component) {
            param.signUpInputBundle.copy(component = TelasaIdComponent.REPEAT_PASSWORD)
        } else {
            param.signUpInputBundle
        }

        return repeatPasswordValidator.dispatch(taggedBundle)
    }
}
