/*
 * Accepts an email only if it matches a local@domain pattern and contains no character with a code
 * above 255.
 */
package app.account.validation

import app.branch.ConditionalBranch
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

class EmailValidator : ConditionalBranch<TelasaIdInputBundle, TelasaIdComponentState>() {
    override fun check(input: TelasaIdInputBundle): Boolean {
        val emailPattern = Regex("^[+\\w.\\-']+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})+$")
        if (!emailPattern.matches(input.email)) {
            return false
        }
        return input.email.none { c -> c.code > 255 }
    }
}
