/*
 * Lists the login kinds, each with a stored string value and a label for display.
 */
package app.login

enum class LoginType(
    val value: String,
    val displayName: String,
) {
    NONE("","Non-Login"),
    AMPLIFY("amplify", "Google ID"),
    TELASA_ID("telasa_id", "TELASA ID"),
    LOLA("lola", "au ID");

    val isTelasaId: Boolean
        get() = this == TELASA_ID

    companion object {
        @JvmStatic
        fun getType(value: String): LoginType {
            return findByValue(value)
        }

        /**
         * Matching is exact and case-sensitive, and any unknown value falls back to NONE.
         */
        fun findByValue(value: String): LoginType {
            return entries
                .firstOrNull { it.value == value }
                ?: NONE
        }
    }
}
