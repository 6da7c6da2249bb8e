/*
 * A branch condition that passes a TelasaIdInputBundle only when its email verification code is
 * non-empty. Other fields are not checked.
 */
package validation.rules

import app.branch.ConditionalBranch
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

class NonEmptyFieldValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {
    override fun check(input: TelasaIdInputBundle): Boolean =
        input.emailVerificationCode.isNotEmpty()
}
