/*
 * Caches one token refresher for the app's current login phase. It rebuilds the refresher through
 * createRefresher when the phase read from KVApp differs from the cached one.
 */
package app.login

import api.request.AuthenticatedRequest
import app.di2.AmplifyRegistry
import app.login2.LolaTokenRefresher
import com.brivalor.video.KVApp

object TokenRefresherProvider {

    private var loginType: LoginType = LoginType.NONE
    private lateinit var accessTokenRefresher: AuthenticatedRequest.RequestManager

    @JvmStatic
    fun getAccessTokenRefresher(): AuthenticatedRequest.RequestManager {
        val type = KVApp.currentInstance().currentPhase()
        // The cached type starts as NONE, so the first call always builds a refresher and the
        // lateinit field is set before it is read; under NONE, every call rebuilds the refresher.
        if (loginType != type || type == LoginType.NONE) {
            loginType = KVApp.currentInstance().currentPhase()
            accessTokenRefresher = createRefresher(loginType)
        }
        return accessTokenRefresher
    }

    fun createRefresher(loginType: LoginType): AuthenticatedRequest.RequestManager {
        return when (loginType) {
            LoginType.LOLA ->
                AmplifyRegistry.getAppComponent()?.lolaLoginManager?.let { LolaTokenRefresher(it) }
                    ?: LoginStateHolder()

            LoginType.AMPLIFY,
            LoginType.TELASA_ID,
            LoginType.NONE-> LoginStateHolder()
        }
    }


}
