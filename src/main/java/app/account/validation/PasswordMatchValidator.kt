/*
 * Passes when the repeated password equals the password by exact, case-sensitive comparison, so
 * two empty fields also match.
 */
package app.account.validation

import app.branch.ConditionalBranch
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

class PasswordMatchValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {
    override fun check(input: TelasaIdInputBundle): Boolean {
        return input.repeatPassword == input.password
    }
}
