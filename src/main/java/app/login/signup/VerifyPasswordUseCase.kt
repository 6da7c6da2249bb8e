/*
 * Validates a password field through an emptiness check followed by a check that all password
 * rules pass. For an untagged bundle, execute first fetches a PasswordRuleBundle for the typed
 * password through getPasswordRuleBundleUseCase and attaches it. The rule validator then receives
 * the bundle with those rule results. Callbacks set in init map the outcome to Empty,
 * InvalidFormat or Valid for PASSWORD.
 */
package app.login.signup

import app.branch.ConditionalBranch
import app.account.validation.InputValidator
import app.account.validation.RequiredFieldValidator
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import usecase.UseCase

class VerifyPasswordUseCase(
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    verifyAllThePasswordRulePassCondition: InputValidator,
    verifyInputIsNotEmptyCondition: RequiredFieldValidator,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<VerifyPasswordUseCase.Param, TelasaIdComponentState>(
    defaultDispatcher = defaultDispatcher
) {

    /**
     * Starts with the required-field check, so rule evaluation is reached only for non-empty
     * input.
     */
    private val passwordValidator: ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>

    data class Param(val signUpInputBundle: TelasaIdInputBundle)

    init {
        passwordValidator = verifyInputIsNotEmptyCondition.apply {
            setCallbacks(
                doIfTrue = { bundle ->
                    verifyAllThePasswordRulePassCondition.dispatch(bundle)
                },
                doIfFalse = { TelasaIdComponentState.Empty(TelasaIdComponent.PASSWORD) }
            )
        }
        // The rule validator's true and false branches decide between Valid and InvalidFormat once
        // the input is known to be non-empty.
        verifyAllThePasswordRulePassCondition.apply {
            setCallbacks(
                doIfTrue = {
                    TelasaIdComponentState.Valid(TelasaIdComponent.PASSWORD)
                },
                doIfFalse = {
                    TelasaIdComponentState.InvalidFormat(
                        TelasaIdComponent.PASSWORD
                    )
                }
            )
        }
    }

    /**
     * Runs the rule use case for the PASSWORD component on the given password and returns its rule
     * bundle.
     */
    internal suspend fun getPasswordRules(password: String): PasswordRuleBundle {
        return getPasswordRuleBundleUseCase.run(
            GetPasswordRuleBundleUseCase.Param(
                TelasaIdComponent.PASSWORD,
                password = password
            )
        )
    }

    override suspend fun execute(param: Param): TelasaIdComponentState {
        // A bundle that already names a component is dispatched as is, keeping whatever
        // passwordRuleBundle it carries. Only an untagged bundle triggers a rule lookup. For
        // example, a NO_SPECIFY bundle with password "abc" gets the rule bundle computed for "abc"
        // and the PASSWORD tag in one copy.
        val passwordBundle = if (TelasaIdComponent.NO_SPECIFY != param.signUpInputBundle.component) {
            param.signUpInputBundle
        } else {
            // The rule lookup happens even for an empty password, before the emptiness check runs.
            val passwordRuleBundle = getPasswordRules(param.signUpInputBundle.password)
            param.signUpInputBundle.copy(
                passwordRuleBundle = passwordRuleBundle,
                component = TelasaIdComponent.PASSWORD
            )
        }
        return passwordValidator.dispatch(passwordBundle)
    }
}
