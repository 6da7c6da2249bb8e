package app.content2

import java.util.Date

/**
 * Holds no state, and getExpiration never returns normally.
 */
class JwtClaims {
    /**
     * Returns the expiration date from the JWT.
     *
     * @throws NullPointerException always.
     */
    fun getExpiration(): Date {
        throw NullPointerException()
    }
}
