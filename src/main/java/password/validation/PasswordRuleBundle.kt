package password.validation

/**
 * Bundles compare equal whenever they hold the same rule objects, since pass is not part of
 * equality.
 */
data class PasswordRuleBundle(
    val containAnLowerCaseLetter: PasswordRule.ContainsLowerCaseRule,
    val containAnUpperCaseLetter: PasswordRule.ContainsUpperCaseRule,
    val containASpecialCharacter: PasswordRule.ContainsSpecialCharacterRule,
    val containANumber: PasswordRule.ContainsNumberRule,
    val haveAtLeast8Characters: PasswordRule.AtLeast8CharactersRule,
    val onlyContainsValidCharacters: PasswordRule.OnlyValidCharactersRule
) {
    /**
     * True only when all six rules pass, so a fresh bundle reports false.
     */
    fun isValid(): Boolean {
        return containAnLowerCaseLetter.pass
            && containAnUpperCaseLetter.pass
            && containASpecialCharacter.pass
            && containANumber.pass
            && haveAtLeast8Characters.pass
            && onlyContainsValidCharacters.pass
    }
}
