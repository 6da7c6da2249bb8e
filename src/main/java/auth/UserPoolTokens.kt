/*
 * Holds the id, access and refresh token strings together as one value.
 */
package auth

data class UserPoolTokens(
    val idToken: String,
    val accessToken: String,
    val refreshToken: String
)
