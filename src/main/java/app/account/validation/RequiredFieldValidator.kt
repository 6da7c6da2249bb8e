/*
 * Checks that the one field selected by the input's component is non-empty, ignoring every other
 * field in the bundle.
 */
package app.account.validation

import app.branch.ConditionalBranch
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

class RequiredFieldValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {
    /**
     * The when has no else branch, so adding a component value requires adding a branch here
     * before the code compiles.
     */
    override fun check(input: TelasaIdInputBundle) = when (input.component) {
        TelasaIdComponent.EMAIL -> input.email.isNotEmpty()
        TelasaIdComponent.OLD_PASSWORD -> input.oldPassword.isNotEmpty()
        TelasaIdComponent.PASSWORD -> input.password.isNotEmpty()
        TelasaIdComponent.REPEAT_PASSWORD -> input.repeatPassword.isNotEmpty()
        TelasaIdComponent.EMAIL_VERIFICATION_CODE -> input.emailVerificationCode.isNotEmpty()
        TelasaIdComponent.BIRTHDATE -> input.birthdate.isNotEmpty()
        // NO_SPECIFY always fails, so an input with no chosen component never counts as filled.
        TelasaIdComponent.NO_SPECIFY -> false
    }
}
