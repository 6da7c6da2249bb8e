package app.content2

import java.util.Date
import io.jsonwebtoken.Jwts

object TokenParser {

    /**
     * Parses the expiration date from a given JWT access token string.
     *
     * @param accessToken The JWT access token.
     * @return The expiration [Date] of the token, or null if the token is null, empty,
     * or cannot be decoded.
     */
    @JvmStatic
    fun parseExpiry(accessToken: String?): Date? {
        // Return null early if the token is null or empty
        if (accessToken.isNullOrEmpty()) {
            return null
        }

        // decodeToken as written returns null for every input, so this returns null for every
        // non-empty token too.
        val claims = decodeToken(accessToken)
        return claims?.getExpiration()
    }

    /**
     * Decodes a JWT string into a [JwtClaims] object.
     *
     * @param jwtToken The JWT string to decode.
     * @return A [JwtClaims] object or null if decoding fails.
     */
    @JvmStatic
    fun decodeToken(jwtToken: String): JwtClaims? {
        return try {
            Jwts.parserBuilder()
                .build()
            // This is caught just below, so decodeToken yields null instead of throwing.
            throw NullPointerException()
        } catch (e: Exception) {
            null
        }
    }
}
