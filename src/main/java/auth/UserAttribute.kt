/*
 * Wraps a Kind and maps it to Amplify's AuthUserAttributeKey. The companion holds one shared
 * instance per kind, which Java callers reach through static getters.
 */
package auth

import com.amplifyframework.auth.AuthUserAttributeKey

class UserAttribute(val key: Kind) {
    enum class Kind {
        EMAIL,
        BIRTHDATE
    }

    fun toAuthKey(): AuthUserAttributeKey = when (key) {
        Kind.EMAIL -> AuthUserAttributeKey.email()
        Kind.BIRTHDATE -> AuthUserAttributeKey.birthdate()
    }

    companion object {
        @JvmStatic val email: UserAttribute = UserAttribute(Kind.EMAIL)
        @JvmStatic val birthdate: UserAttribute = UserAttribute(Kind.BIRTHDATE)
    }
}
