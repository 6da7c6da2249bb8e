/*
 * Runs sign-in and sign-out against the lola auth manager and a LoginFlow, and reports every
 * outcome as an AuthEvent pushed to state. A login either reuses the stored au one and lola tokens
 * or first goes through lola: a token refresh when a refresh token is held, otherwise an
 * interactive sign-in followed by authorize. Either way the tokens are stored and a LoginFlow is
 * started, which then fetches user info. The volatile loginState blocks overlapping requests. It
 * returns to NONE through setLoginRequired, cancel or the end of a logout. A logout waits for
 * MainService, clears tokens, saves download ids, erases user data and then posts its end events.
 */
package app.login2

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import app.analytics.AnalyticsTracker
import app.analytics.DeleteDownloadRecords
import app.api.request.OneTokenRequest
import app.auth.AuthFacade
import app.ralvoria.UserInfoRequest
import app.di2.AppService
import app.di2.MainService
import app.login.AuIdPlanStatusHandler
import app.login.LoginFlow
import app.login.LoginLifecycle
import app.login.LoginLifecycle.LoginState
import app.login.LoginType
import app.login.UserDataEraser
import app.prefs.DownloadIdPrefs
import app.prefs.LoginPrefs
import app.prefs.SettingsPrefs
import app.util.NetworkUtils
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import session.UserSession
import com.brivalor.video.DownloadService
import com.brivalor.video.KVAppBase
import login.account.AccountApi
import ui.event.AuthEvent

/**
 * lola does refresh, sign-in and authorize calls, loginRepository runs the user info request, and
 * userDataEraser wipes local data during logout.
 */
class LoginManager(
    private val lola: LolaAuthManager,
    private val loginRepository: AccountApi,
    private val userDataEraser: UserDataEraser

) : LoginLifecycle {

    /**
     * This class never assigns it. It is only disposed in onActivityDestroyed.
     */
    var disposable: Disposable? = null
    /**
     * True from the start of an interactive sign-in until its success callback or any
     * handleAsyncError. isReLoginInProgress reports it.
     */
    var authRequested = false
    /**
     * Set only after start() in startLoginFlow, cleared by setLoginRequired and cancelled by
     * cancel.
     */
    var loginSession: LoginFlow? = null



    companion object {

        private val TAG: String = LoginManager::class.java.simpleName

    }
    @Volatile
    private var loginState: LoginState = LoginState.NONE


    /**
     * Set true by logout2. Cleared when a lola login starts and on activity destroy. isEnabled
     * exposes it.
     */
    private var canceledByUser = false


    /**
     * Ends a login attempt. It posts PostLogin with the outcome, then resets state and drops the
     * flow so the next login() is accepted. Callers in this class post LoginFinish through
     * setSilent first.
     */
    override fun setLoginRequired(success: Boolean) {
        Logger.debug(TAG, "notifyLoginEnd: success " + success)
        state.onNext(AuthEvent.PostLogin(success))
        loginState = LoginState.NONE
        loginSession = null
    }


    override val isEnabled: Boolean
        get() = canceledByUser


    /**
     * The state is set before the deferred logout starts, so login() rejects requests until
     * deleteDownloadsAndLogout resets it. User data is erased and no au logout event is sent.
     */
    override fun reset() {
        Logger.debug(TAG, "logout()")
        loginState = LoginState.LOGOUT_IN_PROGRESS
        logoutInternal(notifyAuLogout = false, clearUserData = true)
    }




    override fun currentPhase(): LoginType {
        return LoginType.LOLA
    }


    override fun login(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>?,
        params: Bundle?
    ) {
        Logger.debug(TAG, "login(): state=" + loginState.name)
        // A login requested while a login or logout is running is dropped, not queued. The state
        // returns to NONE only through setLoginRequired, cancel or the end of a logout.
        if (loginState != LoginState.NONE) {
            Logger.warn(TAG, "User login flow is not finished.")
            return
        }

        // A session access token counts as already logged in. Success is reported at once with no
        // network call.
        val hasSession = !TextUtils.isEmpty(UserSession.getAccessToken())
        if (hasSession) {
            Logger.debug(TAG, "User already login")
            setSilent(true)
            setLoginRequired(true)
            return
        }

        // Both stored tokens are needed to skip lola. For example, a stored au one token with a
        // blank lola token goes to executeLolaLogin.
        val auOneToken = LoginPrefs().getAuOneToken()
        val lolaAccessToken = LoginPrefs().getLolaAccessToken()

        if (auOneToken.isNullOrBlank() || lolaAccessToken.isNullOrBlank()) {
            executeLolaLogin(activity)
        } else {
            startLoginFlow(activity, auOneToken, lolaAccessToken)
        }
    }


    /**
     * Unlike setLoginRequired, this posts no PostLogin and keeps the loginSession reference.
     */
    override fun cancel() {
        loginState = LoginState.NONE
        loginSession?.cancel()
    }


    /**
     * A local-only sign-out. It marks the user as cancelled, wipes tokens and endpoints, and ends
     * the login as failed. It makes no server call, erases no user data and never enters
     * LOGOUT_IN_PROGRESS.
     */
    override fun logout2() {
        setUserCanceled(true)
        clearLoginData()
        setSilent(false)
        setLoginRequired(false)
    }


    override fun isLoginInProgress(): Boolean {
        return loginState == LoginState.LOGIN_IN_PROGRESS
    }


    override fun isReLoginInProgress(): Boolean {
        return authRequested
    }


    override fun isLogoutInProgress(): Boolean {
        return loginState == LoginState.LOGOUT_IN_PROGRESS
    }


    override fun isPendingRetry(): Boolean {
        return loginState == LoginState.RE_LOGIN_IN_PROGRESS
    }

    /**
     * The flag becomes the payload of LoginFinish.
     */
    override fun setSilent(feedbackVisible: Boolean) {
        state.onNext(AuthEvent.LoginFinish(feedbackVisible))
    }

    /**
     * The au one token becomes oneToken and the lola access token becomes oneSecret. The
     * listener's retry reruns executeLolaLogin. On success the callback fetches user info, with
     * logout2 as its failure path.
     */
    fun startLoginFlow(
        activity: Activity,
        auOneToken: String,
        lolaAccessToken: String
    ) {
        val loginSession = app.login.LoginManager()
        val oneTokenRequest = OneTokenRequest()
        oneTokenRequest.oneToken = auOneToken
        oneTokenRequest.oneSecret = lolaAccessToken
        loginSession.attachLoginApi(oneTokenRequest)
        loginSession.attachListener(LoginResultHandler(this, state) { executeLolaLogin(activity) })
        loginSession.attachRetryHandler(AuIdPlanStatusHandler())
        loginSession.attachLoginCallback { this.fetchUsersMe(this::onUsersMeApiSucceeds, this::logout2) }
        loginSession.start()
        this.loginSession = loginSession
    }


    /**
     * A failure does not call onError directly. It posts UserMeFailed, whose retry calls
     * fetchUsersMe again with the same callbacks and whose cancel tracks a global logout and then
     * runs onError. Retries repeat as often as the user picks them.
     */
    fun fetchUsersMe(onSuccess: () -> Unit, onError: () -> Unit) {
        loginRepository.requestOpenIdSignIn(
            UserInfoRequest(),
            onSuccess
        ) { error ->
            Logger.debug(TAG, "users/me api failed: $error. Notify user to retry.")
            state.onNext(AuthEvent.DialogError.UserMeFailed(
                { fetchUsersMe(onSuccess, onError) },
                { AnalyticsTracker.trackGlobalLogout(); onError() }
            ))
        }
    }

    /**
     * Posts LoginFinish(true), then PostLogin(true), and resets state to NONE.
     */
    fun onUsersMeApiSucceeds() {
        Logger.debug(TAG, "users/me api succeeds.")
        setSilent(true)
        setLoginRequired(true)
    }


    /**
     * Tokens are overwritten with empty strings rather than removed. login() treats blanks as
     * absent through isNullOrBlank, so the next login goes through lola.
     */
    fun clearLoginData() {
        lola.reset()
        AppService.ServiceState2.setEndpoints("", "")
        LoginPrefs().setAuOneToken("")
        LoginPrefs().setLolaAccessToken("")
        SettingsPrefs.getInstance().setLoginType(LoginType.NONE)
        DuplicateEmailState.hideLoading()
    }

    /**
     * The start event is posted at once. The rest waits until MainService is ready, and the
     * arguments are passed on in swapped order.
     */
    fun logoutInternal(notifyAuLogout: Boolean, clearUserData: Boolean) {
        Logger.debug(TAG, "logoutInternal(): notifyAuLogout $notifyAuLogout")
        notifyLogoutStart()
        MainService.runWhenServiceReady {
            runLogoutInternal(
                clearUserData,
                notifyAuLogout
            )
        }
    }

    /**
     * Download ids are captured and saved to DownloadIdPrefs before eraseUserData runs. The same
     * list is then handed to the deletion step.
     */
    private fun runLogoutInternal(clearUserData: Boolean, notifyAuLogout: Boolean) {
        clearLoginData()
        val downloadIds = getDownloadIds()
        DownloadIdPrefs().setDownloadIds(downloadIds)
        userDataEraser.eraseUserData(clearUserData) {
            deleteDownloadsAndLogout(downloadIds, notifyAuLogout, clearUserData)
        }
    }

    private fun deleteDownloadsAndLogout(
        downloadIds: List<String>,
        notifyAuLogout: Boolean,
        clearUserData: Boolean
    ) {
        // When there is no network, server record deletion starts. Its callbacks post events apart
        // from the logout end below.
        if (isOfflineMode) {
            Logger.debug(TAG, "logoutInternal: offlineMode")
            deleteServerDownloadRecords(downloadIds)
        }

        // With an au ID logout the logout only ends once the event's callback runs
        if (notifyAuLogout) {
            state.onNext(AuthEvent.AuIdLogout {
                loginState = LoginState.NONE
                notifyLogoutEnd(clearUserData)
            })
        } else {
            loginState = LoginState.NONE
            notifyLogoutEnd(clearUserData)
        }
    }

    /**
     * Erases user data again with the given flag and always posts PostLogout(false).
     */
    fun notifyLogoutEnd(tag: Boolean) {
        Logger.debug(TAG, "notifyLogoutEnd")
        userDataEraser.eraseUserData(tag)
        DuplicateEmailState.hideLoading()
        state.onNext(AuthEvent.PostLogout(false))
    }

    fun deleteServerDownloadRecords(downloadIds: List<String>) {
        // An empty list returns at once, so an empty download list makes no server call.
        if (downloadIds.isEmpty()) {
            Logger.debug(TAG, "No downloaded records, thus no need to delete downloaded records from server.")
            return
        }
        val deleteDownloadRecords = DeleteDownloadRecords()
        if (!deleteDownloadRecords.isDeleteInProgress) {
            deleteDownloadRecords.deleteDownloadRecords(downloadIds, object : DeleteDownloadRecords.DeleteCallback {
                override fun onSuccess() {
                    // A successful delete posts a second PostLogout through
                    // notifyLogoutEnd(false).
                    notifyLogoutEnd(false)
                }

                override fun onFailure() {
                    notifyLogoutStart()
                }
            })
        } else {
            Logger.debug(TAG, "Delete server download record helper is running, no need to run again.")
        }
    }

    fun notifyLogoutStart() {
        Logger.debug(TAG, "notifyLogoutStart")
        // The Skipped event marks the start of a logout.
        state.onNext(AuthEvent.Skipped)
    }


    /**
     * A nonzero init code goes to handleSyncError and leaves loginState untouched. Otherwise it
     * clears the cancel flag, sets LOGIN_IN_PROGRESS, and then refreshes when a refresh token is
     * held or else signs in. Only the refresh path reads showErrorOnFail.
     */
    fun executeLolaLogin(activity: Activity, showErrorOnFail: Boolean = true) {
        if (lola.initResult.code != 0) {
            Logger.info(TAG, "init failed: " + lola.initResult.message)
            handleSyncError(activity, lola.initResult)
            return
        }
        setUserCanceled(false)
        notifyLoginStart()
        if (getIsLoggedIn()) {
            refreshAuthToken(activity, showErrorOnFail)
        } else {
            requestAuthentication(activity)
        }
    }

    fun refreshAuthToken(activity: Activity, showErrorOnFail: Boolean) {
        Logger.debug(TAG, "refreshAuthToken")
        val res = lola.refreshToken(object : AuthFacade.AuthListener {
            override fun onTokenReceived(accessToken: String, l1: Long, idToken: String, auoneToken: String, auoneUrl: String) {
                Logger.debug(TAG, "refreshAuthToken.onSuccess")
                storeTokens(accessToken, auoneToken)
                startLoginFlow(activity, auoneToken, accessToken)
            }

            override fun onFinished(result: AuthFacade.AuthResult) {
                Logger.info(TAG, "refreshAuthToken.onFailure code: " + result.code + ", message: " + result.message)
                // Code 52 shows a dialog when showErrorOnFail is set. Otherwise it logs out with
                // the au logout event and keeps user data. Code 55 logs out without that event,
                // and every other code goes to handleAsyncError.
                if (result.code == 52) {
                    if (showErrorOnFail) {
                        handleAsyncError(activity, result)
                    } else {
                        logoutInternal(notifyAuLogout = true, clearUserData = false)
                    }
                } else if (result.code == 55) {
                    logoutInternal(notifyAuLogout = false, clearUserData = false)
                } else {
                    handleAsyncError(activity, result)
                }
            }
        })
        // Errors arrive two ways: a nonzero code returned by the call goes to handleSyncError,
        // while results passed to onFinished are routed above.
        if (res.code != 0) {
            handleSyncError(activity, res)
        }
    }

    fun requestAuthentication(activity: Activity) {
        Logger.debug(TAG, "requestAuthentication")
        // Set before signIn so that isReLoginInProgress is true while sign-in is pending.
        authRequested = true
        val result = lola.signIn(activity, null, object : AuthFacade.AuthCallback {
            override fun onError(authResult: AuthFacade.AuthResult) {
                Logger.debug(TAG, "requestAuthentication.onFailure: " + authResult.message + ", code: " + authResult.code)
                handleAsyncError(activity, authResult)
            }

            override fun onSuccess(uri: Uri) {
                Logger.debug(TAG, "requestAuthentication.onSuccess")
                authRequested = false
                // The returned uri is unused. authorize is called next to obtain the tokens.
                getAuthToken(activity)
            }
        })
        if (result.code != 0) {
            handleSyncError(activity, result)
        }
    }

    /**
     * Tokens are delivered only through the listener. The returned Observable always emits an
     * empty string.
     */
    fun getAuthToken(activity: Activity): Observable<String> {
        Logger.debug(TAG, "getAuthToken")
        val res = lola.authorize(null, object : AuthFacade.AuthListener {

            override fun onFinished(result: AuthFacade.AuthResult) {
                Logger.debug(TAG, "getAuthToken.onFailure: " + result.message + " ")
                handleAsyncError(activity, result)
            }

            override fun onTokenReceived(accessToken: String, l1: Long, idToken: String, auoneToken: String, auoneUrl: String) {
                storeTokens(accessToken, auoneToken)
                startLoginFlow(activity, auoneToken, accessToken)
            }

        })
        if (res.code != 0) {
            handleSyncError(activity, res)
        }
        return Observable.just("")
    }


    /**
     * Of the lifecycle callbacks, only onActivityDestroyed acts.
     */
    override fun onActivityPaused(activity: Activity) {}


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}


    override fun onActivityStopped(activity: Activity) {}


    override fun onActivityStarted(activity: Activity) {}


    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}


    override fun onActivityResumed(activity: Activity) {}


    /**
     * Disposes any held subscription and clears the cancel flag.
     */
    override fun onActivityDestroyed(activity: Activity) {
        Logger.debug(TAG, "onActivityDestroyed")
        disposable?.dispose()
        setUserCanceled(false)
    }

    /**
     * Collects every download's videoId as a string in manager order. The list is empty when there
     * are none.
     */
    fun getDownloadIds(): List<String> {
        val downloadIds: MutableList<String> = ArrayList()
        for (download in DownloadService.downloadManager.getDownloads()) {
            downloadIds.add(download.videoId.toString())
        }
        return downloadIds
    }


    fun setUserCanceled(userCanceled: Boolean) {
        this.canceledByUser = userCanceled
    }

    fun notifyLoginStart() {
        Logger.debug(TAG, "notifyLoginStart")
        // The Cancelled event is posted before the state change that makes login() reject new
        // requests.
        state.onNext(AuthEvent.Cancelled)
        loginState = LoginState.LOGIN_IN_PROGRESS
    }


    /**
     * Callers pass the listener's accessToken here, which is saved as the lola access token that
     * login() later reads.
     */
    fun storeTokens(accessToken: String, auoneToken: String) {
        Logger.debug(TAG, "storeTokens")
        LoginPrefs().setAuOneToken(auoneToken)
        LoginPrefs().setLolaAccessToken(accessToken)
    }


    /**
     * This decides between a token refresh and an interactive sign-in in executeLolaLogin.
     */
    fun getIsLoggedIn(): Boolean {
        return lola.hasRefreshToken()
    }


    fun handleAsyncError(activity: Activity, result: AuthFacade.AuthResult) {
        Logger.info(TAG, "handleAsyncError code: " + result.code + ", エラー: " + result.message)
        // Reset before routing, so every async failure ends the pending interactive sign-in flag.
        authRequested = false
        when (result.code) {
            // For example, code 52 from a refresh with showErrorOnFail shows the message dialog,
            // whose retry reruns executeLolaLogin and whose dismiss ends the login as failed.
            51, 52, 53, 56 -> {
                Logger.info(TAG, "エラー" + result.message)
                state.onNext(
                    AuthEvent.DialogError.WithMessage(
                        result.message,
                        { executeLolaLogin(activity) },
                        {
                            setSilent(false)
                            setLoginRequired(false)
                        }
                    )
                )
            }
            54 -> logout2()
            // These codes log out without the au logout event and keep user data.
            10, 55 -> logoutInternal(notifyAuLogout = false, clearUserData = false)
            else -> {
                Logger.info(TAG, "handleAsyncErrorByShowDialog code=" + result.code + " message=" + result.message)
                showErrorDialog(activity, result)
            }
        }
    }


    /**
     * Unlike handleAsyncError, this leaves authRequested unchanged. Codes 9 and 6 get a message
     * dialog, and any other code gets the code dialog.
     */
    fun handleSyncError(activity: Activity, result: AuthFacade.AuthResult) {
        Logger.info(TAG, "handleSyncError code: " + result.code + ", エラー: " + result.message)
        when (result.code) {
            9, 6 -> state.onNext(
                AuthEvent.DialogError.WithMessage(
                    result.message,
                    { executeLolaLogin(activity) },
                    {
                        setSilent(false)
                        setLoginRequired(false)
                    }
                )
            )
            else -> showErrorDialog(activity, result)
        }
    }


    /**
     * The dialog carries the numeric code. Retry reruns executeLolaLogin, and dismiss posts
     * LoginFinish(false) and PostLogin(false) and resets state.
     */
    fun showErrorDialog(activity: Activity, result: AuthFacade.AuthResult) {
        state.onNext(
            AuthEvent.DialogError.WithErrorCode(
                result.code,
                { executeLolaLogin(activity) },
                {
                    setSilent(false)
                    setLoginRequired(false)
                }
            )
        )
    }

    /**
     * Evaluated on every read, as the absence of a network connection for the app context.
     */
    val isOfflineMode: Boolean
        get() = !NetworkUtils.isNetworkConnected(KVAppBase.appContext)


}
