/*
 * Accepts the password only when a rule bundle is present and all six of its rules report passed:
 * upper case, lower case, digit, special character, length and valid characters.
 */
package app.account.validation

import app.branch.ConditionalBranch
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

class InputValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {
    override fun check(input: TelasaIdInputBundle): Boolean {
        // A missing rule bundle counts as a failure rather than skipping the checks.
        val passwordRuleBundle = input.passwordRuleBundle ?: return false
        if (!passwordRuleBundle.upperCaseRule.passed) {
            return false
        }
        if (!passwordRuleBundle.lowerCaseRule.passed) {
            return false
        }
        if (!passwordRuleBundle.numberRule.passed) {
            return false
        }
        if (!passwordRuleBundle.specialCharacterRule.passed) {
            return false
        }
        if (!passwordRuleBundle.lengthRule.passed) {
            return false
        }
        // The checks stop at the first rule that has not passed.
        return passwordRuleBundle.validCharactersRule.passed
    }
}
