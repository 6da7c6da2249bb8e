package validation.rules

import app.branch.ConditionalBranch
import password.validation.AccountIdComponentState
import password.validation.AccountIdInputBundle

/**
 * Passes only when emailVerificationCode has at least one character; the code's length and format
 * are not checked.
 */
class NonEmptyFieldValidator : ConditionalBranch<AccountIdInputBundle, AccountIdComponentState>() {
    override fun check(input: AccountIdInputBundle): Boolean =
        input.emailVerificationCode.isNotEmpty()
}
