/*
 * A branch condition that is true for any non-empty string, whatever its length.
 */
package validation.rules

import app.branch.ConditionalBranch
import password.validation.PasswordValidationState

class StringLengthValidator : ConditionalBranch<String, PasswordValidationState>() {
    override fun check(input: String): Boolean = input.isNotEmpty()
}
