/*
 * Six password checks as singleton objects; each object's mutable passed flag starts false and is
 * shared by everyone holding it.
 */
package password.validation

sealed class PasswordRule(var passed: Boolean = false) {
    object ContainsUpperCaseRule : PasswordRule()
    object ContainsLowerCaseRule : PasswordRule()
    object ContainsSpecialCharacterRule : PasswordRule()
    object ContainsNumberRule : PasswordRule()
    object AtLeast8CharactersRule : PasswordRule()
    object OnlyValidCharactersRule : PasswordRule()
}
