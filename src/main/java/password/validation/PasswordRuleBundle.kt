/*
 * Holds one object of each password rule and reports whether they all passed.
 */
package password.validation

data class PasswordRuleBundle(
    val lowerCaseRule: PasswordRule.ContainsLowerCaseRule,
    val upperCaseRule: PasswordRule.ContainsUpperCaseRule,
    val specialCharacterRule: PasswordRule.ContainsSpecialCharacterRule,
    val numberRule: PasswordRule.ContainsNumberRule,
    val lengthRule: PasswordRule.AtLeast8CharactersRule,
    val validCharactersRule: PasswordRule.OnlyValidCharactersRule
) {
    /**
     * True only when all six flags are true; the flags live on the shared singleton objects, not
     * in this bundle.
     */
    fun isValid(): Boolean {
        return lowerCaseRule.passed
            && upperCaseRule.passed
            && specialCharacterRule.passed
            && numberRule.passed
            && lengthRule.passed
            && validCharactersRule.passed
    }
}
