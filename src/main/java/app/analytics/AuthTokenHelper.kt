/*
 * Builds the Authorization header value from the session token: null with no token, empty for an
 * empty token, and a "Bearer " prefix only for AMPLIFY and TELASA_ID logins.
 */
package app.analytics

import app.login.LoginType
import app.prefs.SettingsPrefs
import session.UserSession

object AuthTokenHelper {

    @JvmStatic
    fun getAuthorizationHeader(): String? {
        val token = UserSession.getAccessToken() ?: return null

        if (token.isEmpty()) return ""

        return when (SettingsPrefs.getInstance().loginType) {
            LoginType.AMPLIFY,
            LoginType.TELASA_ID -> "Bearer $token"

            else -> token
        }
    }
}
