/*
 * Picks which login handler to use from the login type stored in SettingsPrefs, and falls back on
 * stored tokens when the type is NONE.
 */
package app.login

import app.login2.LoginManager
import app.prefs.LoginPrefs
import app.prefs.SettingsPrefs

class LoginRouter(
    val amplifyLoginManager: AmplifyLoginPresenter,
    val telasaIdAmplifyLoginManager: TelasaIdLoginHandler,
    val lolaLoginManager: LoginManager,
    val emptyLoginManager: NullLoginHandler,
    private val loginPreference: LoginPrefs
) {
    fun getActiveLoginManager(): LoginLifecycle {
        val settings = SettingsPrefs.getInstance()
        return when (settings.loginType) {
            // For NONE, the lola handler is still used when both auOneToken and lolaAccessToken
            // are non-empty; otherwise the null handler is used.
            LoginType.NONE -> if (hasBothTokens()) lolaLoginManager else emptyLoginManager
            LoginType.AMPLIFY -> amplifyLoginManager
            LoginType.TELASA_ID -> telasaIdAmplifyLoginManager
            LoginType.LOLA -> lolaLoginManager
        }
    }

    fun hasBothTokens(): Boolean {
        return loginPreference.auOneToken.isNotEmpty() && loginPreference.lolaAccessToken.isNotEmpty()
    }
}
