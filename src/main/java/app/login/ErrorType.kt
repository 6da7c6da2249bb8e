/*
 * Maps exceptions to a fixed set of error kinds, each with a user-facing message that also serves
 * as its match key. classify compares the exception's own message exactly against a few of these
 * messages. When the message equals the not-authorized text, it hands the cause to classifyCause,
 * which searches that message for substrings and falls back to NOT_AUTHORIZED. getType and
 * getTypeByCause are static entry points for Java callers that delegate to these two.
 */
package app.login

enum class ErrorType(val message: String) {
    DEFAULT("Unknown error."),
    SESSION_EXPIRED("Your session has expired."),
    NOT_AUTHORIZED("Failed since user is not authorized."),
    USER_NOT_CONFIRMED("User not confirmed in the system."),
    USERNAME_ALREADY_EXISTS_IN_THE_SYSTEM("Username already exists in the system."),
    NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED("Number of allowed operation has exceeded."),
    CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT("Confirmation code entered is not correct."),
    INCORRECT_USERNAME_OR_PASSWORD("Incorrect username or password."),
    PASSWORD_ATTEMPTS_EXCEEDED("Password attempts exceeded"),
    ACCESS_TOKEN_HAS_BEEN_REVOKED("Access Token has been revoked"),
    USER_CANNOT_BE_CONFIRMED_CURRENT_STATUS_IS_CONFIRMED("User cannot be confirmed. Current status is CONFIRMED");

    companion object {
        @JvmStatic
        fun getType(e: Exception) = classify(e)

        @JvmStatic
        fun getTypeByCause(e: Throwable?) = classifyCause(e)

        fun classify(exception: Exception): ErrorType {
            // Matching is exact equality, so "Your session has expired" without the period, a null
            // message, or a message belonging only to the cause-level kinds such as
            // INCORRECT_USERNAME_OR_PASSWORD all yield DEFAULT.
            return when (exception.message) {
                SESSION_EXPIRED.message -> SESSION_EXPIRED
                USER_NOT_CONFIRMED.message -> USER_NOT_CONFIRMED
                USERNAME_ALREADY_EXISTS_IN_THE_SYSTEM.message -> USERNAME_ALREADY_EXISTS_IN_THE_SYSTEM
                NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED.message -> NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED
                CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT.message -> CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT
                // The real reason is carried by the cause
                NOT_AUTHORIZED.message -> classifyCause(exception.cause)
                else -> DEFAULT
            }
        }

        fun classifyCause(cause: Throwable?): ErrorType {
            // A null cause or a null message becomes an empty string, which matches no check and
            // so yields NOT_AUTHORIZED.
            val message = cause?.message.orEmpty()
            // Checks run top to bottom and the first substring hit wins, so the known text may be
            // embedded in a longer message.
            return when {
                message.contains(PASSWORD_ATTEMPTS_EXCEEDED.message) -> PASSWORD_ATTEMPTS_EXCEEDED
                message.contains(INCORRECT_USERNAME_OR_PASSWORD.message) -> INCORRECT_USERNAME_OR_PASSWORD
                message.contains(ACCESS_TOKEN_HAS_BEEN_REVOKED.message) -> ACCESS_TOKEN_HAS_BEEN_REVOKED
                message.contains(USER_CANNOT_BE_CONFIRMED_CURRENT_STATUS_IS_CONFIRMED.message) -> USER_CANNOT_BE_CONFIRMED_CURRENT_STATUS_IS_CONFIRMED
                else -> NOT_AUTHORIZED
            }
        }
    }
}
