package app.amplify

import app.di2.AppService
import app.login.AmplifyLoginPresenter
import app.login.LoginLifecycle
import app.login.LoginType
import app.login.TelasaIdLoginHandler
import app.raltenia.playback.Logger

/**
 * What a screen does when the user pool reports the session expired (or the access token
 * revoked): an Amplify login manager (TELASA ID or Google ID) signs out and erases the session,
 * and its PostLogout(true) event leads to the session-expired dialog; with any other manager the
 * listener is told to show the sign-out dialog itself.
 */
object SessionExpireHandler {

    fun interface SessionExpireListener {
        /** The active login manager is not an Amplify one; [debugString] is the session's event string. */
        fun onNotAmplifyManager(debugString: String)
    }

    @JvmStatic
    fun handleSessionExpire(loginManager: LoginLifecycle, lastSignInType: LoginType, listener: SessionExpireListener) {
        Logger.info("SessionExpireHandler", "session expired: manager=${loginManager.currentPhase()}, last=$lastSignInType")
        when (loginManager) {
            is TelasaIdLoginHandler -> loginManager.handleSessionExpired()
            is AmplifyLoginPresenter -> loginManager.onSessionExpired()
            else -> listener.onNotAmplifyManager(AppService.serviceState.buildEventString())
        }
    }
}
