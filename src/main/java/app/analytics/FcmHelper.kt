/*
 * Sends an FCM token to the server through a RegisterRequest. Only when that request completes
 * does it save AppService.registerId and the current login state into SettingsPrefs, so later
 * calls to canSendToken skip resending until one of those values changes.
 */
package app.analytics

import api.request.RegisterRequest
import app.api.request.TokenRequest
import app.di2.AppService
import app.net.BaseRequest
import app.prefs.SettingsPrefs
import app.raltenia.playback.Logger

object FcmHelper {
    @JvmField
    val TAG: String = FcmHelper::class.java.getSimpleName()

    @JvmStatic
    fun sendFcmToken(token: String?) {
        if (token != null && canSendToken()) {
            val request = createTokenRequest(token)
            request.addListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    updateRegistration()
                    Logger.info(
                        TAG,
                        "sendFCMTokenToServer(), send FCM token to the server success, send KVService.registerId: " + AppService.registerId
                    )
                }
            })
            request.start()
        }
    }

    /**
     * The second argument is true when TokenRequest reports that a token is present.
     */
    fun createTokenRequest(token: String): RegisterRequest {
        return RegisterRequest(token, !TokenRequest.isTokenMissing())
    }

    /**
     * True when the saved id differs from AppService.registerId, or when a token is present but
     * the saved login-registration flag is still false. The && binds before the ||.
     */
    fun canSendToken() =
        (SettingsPrefs.getInstance().gcmRegisterId != AppService.registerId || !TokenRequest.isTokenMissing() && !SettingsPrefs.getInstance().isGcmRegisteredForLogin)

    fun updateRegistration() {
        SettingsPrefs.getInstance().isGcmRegisteredForLogin = TokenRequest.isTokenMissing().not()
        SettingsPrefs.getInstance().gcmRegisterId = AppService.registerId
    }
}
