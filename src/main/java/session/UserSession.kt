package session

import android.app.Activity
import app.cooperation.PlanStatusApi
import app.cooperation.PlanStatusRequest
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

    /** Set by the application; checks the plan status and starts the churn-out flow. */
    @JvmField
    var churnFlowController: PlanStatusApi? = null

    private var refreshNeeded = true
    private var sessionEnabled = true

    /** Whether the session is to be refreshed from the server on the next check. */
    @JvmStatic
    fun setRefreshRequired(required: Boolean) {
        refreshNeeded = required
    }

    /** Whether the session is used; the launch turns it off once its checks have run. */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        sessionEnabled = enabled
    }

    /** Checks the plan status through the churn flow controller; the request's callback hears the result. */
    @JvmStatic
    fun requestPlanStatus(request: PlanStatusRequest, activity: Activity?, targetClass: Class<*>?) {
        churnFlowController?.start(request.callback, activity, targetClass)
    }

    @JvmStatic
    fun cancel() {
        churnFlowController?.cancel()
    }

    /**
     * After a login that found the user churned out: checks the plan, which opens the churn-out
     * flow (unless it was shown) over the screen then on top.
     */
    @JvmStatic
    fun onLoginSuccess() {
        churnFlowController?.start(null, null, null)
    }

    /** Drops the session's token, user and plan entries. */
    @JvmStatic
    fun clearSession() {
        AppService.serviceState?.resetAll()
    }
}
