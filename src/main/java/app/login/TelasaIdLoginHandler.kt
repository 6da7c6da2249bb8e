/*
 * Drives sign-in and sign-out for the Telasa ID account and reports each step as an AuthEvent on
 * state. startLogin first checks that no flow is running and no access token exists. It then marks
 * the login in progress, fetches auth tokens, stores the access token as device id and calls the
 * users/me API. Success, cancel and the retry dialog all end through setLoginRequired, which
 * returns loginState to NONE. reset and handleSessionExpired mark a logout in progress, sign out,
 * and clear stored login data in their completion callbacks. loginState is the guard that both
 * login entry points check, so a flow that never reaches one of these endings blocks later logins.
 */
package app.login

import io.reactivex.disposables.Disposable
import jf.GoogleAnalyticsTracker.DimensionKey
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.ralvoria.UserInfoRequest
import app.di2.AppService
import app.di2.AppService.ServiceState2
import app.login.LoginLifecycle.LoginState
import app.prefs.SettingsPrefs
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity
import login.account.AccountApi
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import screen.ScreenName
import session.UserSession
import ui.event.AuthEvent

class TelasaIdLoginHandler(
    private val amplifyManager: AmplifyManager,
    private val loginRepository: AccountApi,
    private val settingPreference: SettingsPrefs,
    private val userDataEraser: UserDataEraser
) : LoginLifecycle {

    /**
     * Written both by direct calls and inside callbacks given to amplifyManager and the eraser;
     * only NONE lets a new login start.
     */
    @Volatile
    private var loginState = LoginState.NONE
    private var disposable: Disposable? = null
    /**
     * Backs isEnabled. It is set true by logout2, and false when startLogin begins or any activity
     * is destroyed.
     */
    private var loginRequested = false

    /**
     * Only opens a screen and leaves loginState unchanged, unlike startLogin. With a launcher,
     * TelasaIdActivity gets the bundle's extras, or an empty Bundle when it is null; without one,
     * LoginPageActivity starts and gets no extras.
     */
    override fun login(activity: Activity, launcher: ActivityResultLauncher<Intent>?, bundle: Bundle?) {
        Logger.info(TAG, "login(): state=${loginState.name}")
        if (canStartLogin()) {
            val intent = Intent()
            if(launcher != null) {
                intent.setClass(activity, TelasaIdActivity::class.java)
            intent.putExtras(bundle ?: Bundle())
                launcher.launch(intent)
            } else {
                Logger.warn(TAG, "[login] launch TELASAIdActivity without launcher.")
                intent.setClass(activity, LoginPageActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Logs out locally only: unlike reset, it neither signs out of amplifyManager nor calls the
     * eraser. It ends with LoginFinish(false) and PostLogin(false), which also sets loginState to
     * NONE.
     */
    override fun logout2() {
        setLoginRequested(true)
        ServiceState2.clearDeviceId()
        settingPreference.loginType = LoginType.NONE
        settingPreference.telasaIdUserName = ""
        DuplicateEmailState.hideLoading()
        setSilent(false)
        setLoginRequired(false)
    }

    /**
     * loginState stays LOGOUT_IN_PROGRESS until onSignOutSuccess finishes its background erase, so
     * canStartLogin refuses logins for that whole window.
     */
    override fun reset() {
        loginState = LoginState.LOGOUT_IN_PROGRESS
        state.onNext(AuthEvent.Skipped)
        amplifyManager.signOut(onComplete = {
            onSignOutSuccess()
        })
    }

    override fun cancel() {
        loginState = LoginState.NONE
        disposeLoginSubscription()
    }

    override fun isLoginInProgress(): Boolean = loginState == LoginState.LOGIN_IN_PROGRESS

    override fun isPendingRetry(): Boolean = loginState == LoginState.LOGIN_IN_PROGRESS

    override fun isReLoginInProgress(): Boolean = loginState == LoginState.RE_LOGIN_IN_PROGRESS

    override fun isLogoutInProgress(): Boolean = loginState == LoginState.LOGOUT_IN_PROGRESS

    override val isEnabled: Boolean
        get() = loginRequested

    override fun currentPhase(): LoginType = LoginType.TELASA_ID

    override fun setSilent(isSilent: Boolean) {
        state.onNext(AuthEvent.LoginFinish(isSilent))
    }

    /**
     * Emits PostLogin with the given flag and resets loginState to NONE whatever the result.
     * Callers here call setSilent first, so LoginFinish comes before PostLogin.
     */
    override fun setLoginRequired(isSuccess: Boolean) {
        Logger.info(TAG, "notifyLoginEnd: success $isSuccess")
        state.onNext(AuthEvent.PostLogin(isSuccess))
        loginState = LoginState.NONE
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Runs for each activity this lifecycle receives, so destroying any of them drops the request
     * flag and turns isEnabled false.
     */
    override fun onActivityDestroyed(activity: Activity) {
        setLoginRequested(false)
    }

    fun startLogin(activity: Activity, launcher: ActivityResultLauncher<Intent>){
        Logger.info(TAG, "login(): state=${loginState.name}")
        if (canStartLogin()) {
            // The state is set before the async token fetch, so a second startLogin during the
            // fetch is refused by canStartLogin.
            setLoginRequested(false)
            setLoginInProgress()
            amplifyManager.fetchAuthTokens(
                    onSuccess = { tokens ->
                        Logger.info(TAG, "Telasa Sign-In succeeds")
                        ServiceState2.updateDeviceId(tokens.accessToken)
                        DuplicateEmailState.showLoading()
                        fetchUserProfile(::onUsersMeApiSucceeds, ::logout2)
                    },
                    onError = {
                        Logger.warn(TAG, "Fail to sign-in with TelasaId: ${it.exception}")
                        reportLoginFailure("cognito_sign_in_error")
                        when (ErrorType.getType(it.exception)) {
                            // An expired session signs the user out instead of offering a retry;
                            // any other error is reported and then shows the retry dialog.
                            ErrorType.SESSION_EXPIRED -> handleSessionExpired()
                            else -> showRetryDialog(activity, launcher)
                        }
                    }
                )
        }
    }

    /**
     * Checks run in order. A running flow blocks the login. An existing access token is then
     * treated as a finished silent login (LoginFinish(true), PostLogin(true), state NONE), and the
     * method still returns false, so no login screen opens.
     */
    private fun canStartLogin(): Boolean {
        when {
            loginState != LoginState.NONE -> {
                Logger.warn(TAG, "User login flow is not finished.")
                return false
            }
            !TextUtils.isEmpty(UserSession.getAccessToken()) -> {
                Logger.info(TAG, "User already login")
                setSilent(true)
                setLoginRequired(true)
                return false
            }
            else -> {
                return true
            }
        }
    }

    fun handleSessionExpired() {
        Logger.info(TAG, "Telasa id onSessionExpire")
        loginState = LoginState.LOGOUT_IN_PROGRESS

        // Built before sign-out, because the completion callback calls resetAll on the same
        // service state.
        val reason = AppService.serviceState.buildEventString()
        state.onNext(AuthEvent.Skipped)

        amplifyManager.signOut(onComplete = {
            ServiceState2.clearDeviceId()
            AppService.serviceState.resetAll()
            settingPreference.loginType = LoginType.NONE
            settingPreference.telasaIdUserName = ""
            DuplicateEmailState.hideLoading()
            loginState = LoginState.NONE
            state.onNext(AuthEvent.PostLogout(true, reason))
            disposeLoginSubscription()
        })
    }

    /**
     * The dialog's positive action calls this method again with the same callbacks, so retries can
     * repeat without limit. Cancel tracks a global logout before calling fail, which startLogin
     * sets to logout2.
     */
    private fun fetchUserProfile(success: () -> Unit, fail: () -> Unit) {
        loginRepository.requestOpenIdSignIn(UserInfoRequest(), success) {
            Logger.info(TAG, "users/me api failed: $it. Notify user to retry.")
            state.onNext(
                AuthEvent.DialogError.UserMeFailed(
                    positive = { fetchUserProfile(success, fail) },
                    cancel = {
                        AnalyticsTracker.trackGlobalLogout()
                        fail()
                    }
                )
            )
        }
    }

    private fun showRetryDialog(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        state.onNext(
            AuthEvent.DialogError.DefaultError(
                positive = { login(activity, launcher) },
                cancel = {
                    setSilent(false)
                    setLoginRequired(false)
                }
            )
        )
        // Reset right after the dialog is emitted, so the positive action's call to login can pass
        // canStartLogin.
        loginState = LoginState.NONE
    }

    /**
     * loginType is set to NONE before the erase starts and again in its callback. Only after the
     * background erase does loginState return to NONE and PostLogout(false) go out.
     */
    fun onSignOutSuccess() {
        Logger.info(TAG, "Telasa id onSignOutSuccess")
        settingPreference.loginType = LoginType.NONE
        userDataEraser.eraseUserData(background = true, function = {
            settingPreference.loginType = LoginType.NONE
            Logger.debug("[onSignOutSuccess] settingPreference.loginType = ${settingPreference.loginType}")
            settingPreference.telasaIdUserName = ""
            DuplicateEmailState.hideLoading()
            loginState = LoginState.NONE
            state.onNext(AuthEvent.PostLogout(false))
            disposeLoginSubscription()
        })
    }

    private fun onUsersMeApiSucceeds() {
        Logger.info(TAG, "users/me api succeeds.")
        reportLoginSuccess()
        setSilent(true)
        setLoginRequired(true)
    }

    private fun reportLoginFailure(failReason: String) {
        // Success and failure go to the same screen and action, told apart by LOGIN_SUCCESS; only
        // failures carry a reason.
        val dimension = arrayMapOf(
            DimensionKey.LOGIN_SUCCESS to false,
            DimensionKey.LOGIN_FAILED_REASON to failReason
        )

        ScreenLogger.trackEvent(
            screen = ScreenName.TELASAID_LOGIN_PAGE,
            action = "telasaid_login_result",
            map = dimension as ArrayMap<DimensionKey, Any>
        )
    }

    private fun reportLoginSuccess() {
        val dimension = arrayMapOf(
                DimensionKey.LOGIN_SUCCESS to true
        )

        ScreenLogger.trackEvent(
            screen = ScreenName.TELASAID_LOGIN_PAGE,
            action = "telasaid_login_result",
            map = dimension as ArrayMap<DimensionKey, Any>
        )
    }

    /**
     * Cancelled is emitted before the state becomes LOGIN_IN_PROGRESS.
     */
    fun setLoginInProgress() {
        state.onNext(AuthEvent.Cancelled)
        loginState = LoginState.LOGIN_IN_PROGRESS
    }

    fun setLoginRequested(requested: Boolean) {
        loginRequested = requested
    }

    private fun disposeLoginSubscription() {
        disposable?.dispose()
    }

    companion object {
        private val TAG: String = TelasaIdLoginHandler::class.java.simpleName
    }

}
