/*
 * Validates a birthdate field with a two-stage chain of conditional branches. The emptiness check
 * runs first, and only a non-empty input reaches the format check. Both branches get their
 * callbacks once in init, so execute only tags the bundle and dispatches it. The callbacks produce
 * an Empty, InvalidFormat or Valid state for the BIRTHDATE component.
 */
package app.login.signup

import app.branch.ConditionalBranch
import app.account.validation.BirthdateValidator
import app.account.validation.RequiredFieldValidator
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class VerifyBirthdateUseCase(
    verifyBirthdateFormatValidCondition: BirthdateValidator,
    verifyInputIsNotEmptyCondition: RequiredFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyBirthdateUseCase.Param, TelasaIdComponentState>(
    defaultDispatcher = defaultDispatcher
) {

    /**
     * Entry point of the chain. This is the required-field validator itself, returned by apply
     * after its callbacks are set.
     */
    private val birthdateValidator: ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

    data class Param(
        val telasaIdInputBundle: TelasaIdInputBundle
    )

    init {
        birthdateValidator = verifyInputIsNotEmptyCondition.apply {
            setCallbacks(
                doIfTrue = { bundle ->
                    verifyBirthdateFormatValidCondition.dispatch(bundle)
                },
                doIfFalse = { TelasaIdComponentState.Empty(TelasaIdComponent.BIRTHDATE) }
            )
        }
        // Referencing this validator inside the earlier lambda before its callbacks are set is
        // harmless. That lambda runs only on dispatch, after init has finished wiring both stages.
        verifyBirthdateFormatValidCondition.apply {
            setCallbacks(
                doIfTrue = {
                    TelasaIdComponentState.Valid(TelasaIdComponent.BIRTHDATE)
                },
                doIfFalse = {
                    TelasaIdComponentState.InvalidFormat(
                        TelasaIdComponent.BIRTHDATE
                    )
                }
            )
        }
    }

    override suspend fun execute(param: Param): TelasaIdComponentState {
        // An untagged bundle (NO_SPECIFY) is copied with BIRTHDATE so the resulting state names
        // the right field. A bundle that already names a component is dispatched as given.
        val taggedBundle = if (TelasaIdComponent.NO_SPECIFY == param.telasaIdInputBundle.component) {
            param.telasaIdInputBundle.copy(component = TelasaIdComponent.BIRTHDATE)
        } else {
            param.telasaIdInputBundle
        }
        return birthdateValidator.dispatch(taggedBundle)
    }
}
