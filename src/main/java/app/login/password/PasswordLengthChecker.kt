/*
 * Flags text as too long once its length passes 256 characters: 256 gives false and 257 gives
 * true.
 */
package app.login.password

class PasswordLengthChecker {
    fun isTooLong(text: String): Boolean {
        return text.length > 256
    }

    companion object {}
}
