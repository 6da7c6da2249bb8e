package session

import app.di2.AppService

/**
 * The signed-in session as requests see it: the access token and sockets header the token request
 * stored in [AppService.serviceState], and the device id and user agent the application supplies
 * through an [InfoProvider] at start-up.
 */
object UserSession {

    /** What the application tells the session about itself; read at each call. */
    interface InfoProvider {
        fun getDeviceId(): String
        fun getUserAgent(): String
        fun getAppName(): String
        fun getAppVersion(): String
        fun getPlatform(): String
    }

    @Volatile
    private var infoProvider: InfoProvider? = null

    @JvmStatic
    fun setInfoProvider(provider: InfoProvider) {
        infoProvider = provider
    }

    /** The stored access token, or null before the first token request. */
    @JvmStatic
    fun getAccessToken(): String? = AppService.serviceState?.deviceId

    @JvmStatic
    fun getSocketsAuthHeader(): String? = AppService.serviceState?.userName

    @JvmStatic
    fun getDeviceId(): String = infoProvider?.getDeviceId().orEmpty()

    @JvmStatic
    fun getUserAgent(): String = infoProvider?.getUserAgent().orEmpty()

    /** The signed-in user's id (the service state's user playlist id); "" when there is none. */
    @JvmStatic
    fun getUserId(): String = AppService.serviceState?.playlistId.orEmpty()
}
