package auth

/**
 * Failure is an AuthResult of Nothing, so one Failure fits any T.
 */
sealed class AuthResult<out T> {
    data class Failure(val exception: Exception) : AuthResult<Nothing>()

    data class Succeed<T>(val value: T) : AuthResult<T>()
}
