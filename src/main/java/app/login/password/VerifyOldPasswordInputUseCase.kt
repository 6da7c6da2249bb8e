/*
 * Checks an old-password input in two stages: a required-field check, then a check that every
 * password rule passes. When the bundle's component is NO_SPECIFY, runInternal first fetches a
 * rule bundle for the old password and tags the bundle OLD_PASSWORD. Otherwise the bundle goes
 * into the chain as given. init links the two validators, so the rule validator is reached only
 * through the required-field validator's pass callback.
 */
package app.login.password

import app.account.validation.InputValidator
import app.account.validation.RequiredFieldValidator
import app.branch.ConditionalBranch
import app.login.signup.GetPasswordRuleBundleUseCase
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

typealias VerifyOldPasswordInputVerifier = ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

class VerifyOldPasswordInputUseCase(
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    verifyAllThePasswordRulePassCondition: InputValidator,
    verifyInputIsNotEmptyCondition: RequiredFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyOldPasswordInputUseCase.Param, TelasaIdComponentState>(defaultDispatcher) {
    // Only the first stage is held here. The rule validator has no direct entry point and runs
    // only after the required-field check passes.
    private val verifier: VerifyOldPasswordInputVerifier = verifyInputIsNotEmptyCondition
    init {
        // Not empty -> check all password rules; empty -> error state
        verifyInputIsNotEmptyCondition.setCallbacks(
            { verifyAllThePasswordRulePassCondition.dispatch(it) },
            { TelasaIdComponentState.Empty(TelasaIdComponent.OLD_PASSWORD) }
        )
        // If every password rule passes, the result is Valid; otherwise it is
        // InvalidFormat. Both are tagged OLD_PASSWORD.
        verifyAllThePasswordRulePassCondition.setCallbacks(
            { TelasaIdComponentState.Valid(TelasaIdComponent.OLD_PASSWORD) },
            { TelasaIdComponentState.InvalidFormat(TelasaIdComponent.OLD_PASSWORD) }
        )
    }

    // Asks GetPasswordRuleBundleUseCase for the rule results of this old password, with
    // OLD_PASSWORD as the component. The suspend call finishes before any validator runs.
    private suspend fun checkOldPassword(oldPassword: String): PasswordRuleBundle {
        val param = GetPasswordRuleBundleUseCase.Param(
            component = TelasaIdComponent.OLD_PASSWORD,
            oldPassword = oldPassword
        )
        return getPasswordRuleBundleUseCase.run(param)
    }

    override suspend fun runInternal(param: Param): TelasaIdComponentState {
        // A bundle with a component already set keeps its existing passwordRuleBundle. Only
        // NO_SPECIFY triggers the lookup. For example, a bundle with component NO_SPECIFY and
        // oldPassword "abc" is copied with a fresh rule bundle for "abc" and the OLD_PASSWORD
        // component.
        val inputBundle = if (TelasaIdComponent.NO_SPECIFY != param.inputBundle.component)
            param.inputBundle
        else
            param.inputBundle.copy(
                passwordRuleBundle = checkOldPassword(param.inputBundle.oldPassword),
                component = TelasaIdComponent.OLD_PASSWORD
            )
        return verifier.dispatch(inputBundle)
    }

    data class Param(
        val inputBundle: TelasaIdInputBundle
    )
}
