/*
 * Converts an Amplify AuthException into a plain Exception subclass by copying its recovery
 * suggestion, message and cause, so callers need not depend on the Amplify type.
 */
package app.auth.error

import com.amplifyframework.auth.AuthException

class AmplifyAuthException(
    val recoverySuggestion: String? = null,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause) {

    companion object {
        fun toAuthException(authException: AuthException): AmplifyAuthException {
            return AmplifyAuthException(
                authException.recoverySuggestion,
                authException.message,
                authException.cause
            )
        }
    }
}
