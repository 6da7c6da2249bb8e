/*
 * Runs a Google sign-in through Amplify, sends the resulting ID token to the OpenID register API,
 * and then calls users/me before it treats the login as finished. loginStatus guards against
 * re-entry. login() starts only when it is NONE, notifyLoginStart moves it to LOGIN_IN_PROGRESS,
 * and the dialog helpers, setLoginRequired and the sign-out completions set it back to NONE. Each
 * outcome is sent as an AuthEvent on state. Many of these events carry callbacks that the UI calls
 * to retry, or to end the flow through setSilent and setLoginRequired. The register subscription
 * is kept so that cancel, reset and onSessionExpired can dispose it.
 */
package app.login

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.arrayMapOf
import login.account.AccountApi
import app.analytics.AnalyticsTracker
import app.analytics.TrackingActions
import app.ralvoria.UserInfoRequest
import com.google.gson.Gson
import com.lanretix.android.raltenia.amplify.AmplifyManager
import com.lanretix.android.raltenia.core.retrofit.ApiStatusSubType
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import app.di2.AppService
import ui.event.AuthEvent
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import app.login.LoginLifecycle.LoginState
import app.prefs.SettingsPrefs
import session.UserSession
import retrofit2.HttpException
import jf.GoogleAnalyticsTracker.DimensionKey
import app.util.DeviceUtils

/*
 * Login presenter for accounts signed in through Amplify (Google Sign-In).
 */
class AmplifyLoginPresenter internal constructor(
    private val amplifyManager: AmplifyManager,
    private val loginRepository: AccountApi,
    private val settingPreference: SettingsPrefs,
    private val userDataEraser: UserDataEraser,
    private val defaultScheduler: Scheduler
) : LoginLifecycle {

    companion object {
        private val logTag = AmplifyLoginPresenter::class.java.simpleName
    }

    /**
     * Holds the register-call subscription started after Google Sign-In succeeds; cancel(),
     * reset() and the session-expiry sign-out dispose it.
     */
    private var pendingSubscription: Disposable? = null

    /**
     * Marked volatile because the register result handlers, which run on defaultScheduler, write
     * it, and the caller's thread also writes it and reads it through the is*InProgress queries.
     */
    @Volatile
    private var loginStatus: LoginState = LoginState.NONE
    /**
     * Backs isEnabled. It is cleared when a sign-in starts and when the activity is destroyed, and
     * set by logout2().
     */
    private var loginSucceeded: Boolean = false

    override fun currentPhase(): LoginType = LoginType.AMPLIFY

    // Handles the OpenID register response: on success stores the token and login type,
    // then requests users/me; upstream errors show the matching dialog.
    private fun handleRegisterSuccess(
        accessToken: String,
        response: OpenIdRegisterResponse,
        activity: Activity
    ) {
        Logger.debug(logTag, "Register api succeeds: $response")

        // An HTTP success can still fail here: only OK continues the login, UPSTREAM_SERVICE_ERROR
        // chooses a dialog by subtype, and any other status shows the generic retry dialog.
        when (ApiStatusType.getType(response.status.getType())) {
            ApiStatusType.OK -> {
                AppService.ServiceState2.updateDeviceId(accessToken)
                val amplifyType = LoginType.AMPLIFY
                // The current and last login types are both recorded before users/me, and a
                // user-cancelled users/me retry resets only the current type to NONE.
                settingPreference.setLoginType(amplifyType)
                settingPreference.setLastLoginType(amplifyType)

                // hideLoading is called on the users/me cancel path and in both sign-out
                // completions.
                DuplicateEmailState.showLoading()
                reportDuplicateEmails(response)

                // Method references are passed so that the retry dialog can send the same request
                // again with the same outcome handlers.
                retryUsersMe(
                    ::onUsersMeApiSucceeds,
                    ::onUsersCancelUserMeApiRetry
                )
            }
            ApiStatusType.UPSTREAM_SERVICE_ERROR -> {
                handleRegisterServiceError(response.status.getSubtype(), activity)
            }
            else -> showLoginErrorDialog(activity)
        }
    }

    private fun reportDuplicateEmails(response: OpenIdRegisterResponse) {
        Logger.debug(logTag, "checkEmailDuplicate: ${response.data}")
        // If data is not a map or has no duplicate_email_id key, emails is null and an empty list
        // is stored. Each element is cast to String, so a non-string entry throws. For example, a
        // two-entry list gives two DuplicateEmailType values in the same order.
        val emails = (response.data as? Map<*, *>)?.get("duplicate_email_id") as List<*>?
        val duplicateEmails = emails?.map { value ->
            DuplicateEmailType.getType(value as String)
        } ?: emptyList()

        DuplicateEmailState.setDuplicateEmails(duplicateEmails)
    }

    private fun handleRegisterFailure(error: Throwable, activity: Activity) {
        Logger.debug(logTag, "Register api failed: $error")
        // Only HTTP errors have a body that may hold a status. Network and other exceptions go
        // straight to the generic dialog.
        if (error is HttpException) {
            handleRegisterError(error, activity)
        } else {
            showLoginErrorDialog(activity)
        }
    }

    // Parses the register error body to tell upstream service errors from other failures.
    private fun handleRegisterError(error: HttpException, activity: Activity) {
        // When the body is missing, Gson returns null, and a read or parse exception is caught and
        // turned into null. In both cases no usable status is left to match.
        val response = try {
            val errorJson = error.response()?.errorBody()?.string()
            Gson().fromJson(errorJson, OpenIdRegisterResponse::class.java)
        } catch (e: Exception) {
            Logger.error(logTag, "Something went wrong while parsing register error: $e")
            null
        }

        when (ApiStatusType.getType(response?.status?.getType())) {
            ApiStatusType.UPSTREAM_SERVICE_ERROR -> {
                handleRegisterServiceError(response?.status?.getSubtype(), activity)
            }
            else -> showLoginErrorDialog(activity)
        }
    }

    /**
     * The success-body path and the error-body path both use this, so subtypes map to dialogs the
     * same way in both; unrecognised subtypes get the generic dialog.
     */
    private fun handleRegisterServiceError(subType: String?, activity: Activity) {
        when (ApiStatusSubType.getType(subType)) {
            ApiStatusSubType.MAINTENANCE -> showMaintenanceDialog()
            ApiStatusSubType.TEMPORARY_ERROR -> showTemporaryErrorDialog()
            else -> showLoginErrorDialog(activity)
        }
    }

    override fun login(activity: Activity, launcher: ActivityResultLauncher<Intent>?, params: Bundle?) {
        Logger.debug(logTag, "login(): state=${loginStatus.name}")

        // Re-entry guard: a call made while signing in or out is ignored, so a retry works only
        // after a dialog or completion has set the status back to NONE.
        if (loginStatus != LoginState.NONE) {
            Logger.warn(logTag, "User login flow is not finished.")
            return
        }

        // If an access token already exists, the flow stops here and emits the same two events as
        // a successful users/me, but records no analytics.
        if (!TextUtils.isEmpty(UserSession.getAccessToken())) {
            Logger.debug(logTag, "User already login")
            setSilent(true)
            setLoginRequired(true)
            return
        }

        val browserInfo = DeviceUtils.getDefaultBrowser(activity)
        Logger.debug(logTag, "defaultBrowserInfo: ${browserInfo?.activityInfo?.packageName.orEmpty()}")

        val browserPackageName = browserInfo?.activityInfo?.packageName
        // The sign-in page needs a default browser that has a package name and supports Custom
        // Tabs. Without one, a dialog is shown and the status stays NONE.
        if (browserPackageName == null || !DeviceUtils.supportsCustomTabs(activity, browserInfo)) {
            Logger.warn(logTag, "Could not fetch default browser to open sign-in page.")
            showBrowserUnavailableDialog()
            return
        }

        // Order matters: isEnabled is cleared and the status becomes LOGIN_IN_PROGRESS before
        // Amplify is called, so the guard above blocks a second tap.
        setLoginSucceeded(false)
        notifyLoginStart()

        // tokens.accessToken is kept for handleRegisterSuccess, where it is stored as the device
        // ID; only tokens.idToken goes to the register API. Both the call and its handlers run on
        // defaultScheduler.
        amplifyManager.signInWithGoogle(
            activity = activity,
            onSuccess = { tokens ->
                Logger.debug(logTag, "Google Sign-In succeeds.")
                val msisdn = tokens.accessToken
                pendingSubscription = loginRepository.observeOpenIdRegister(tokens.idToken)
                    .subscribeOn(defaultScheduler)
                    .observeOn(defaultScheduler)
                    .subscribe(
                        { response -> handleRegisterSuccess(msisdn, response, activity) },
                        { error -> handleRegisterFailure(error, activity) }
                    )
            },
            onError = { error ->
                Logger.warn(logTag, "Fail to sign-in with Google: ${error.exception}")
                reportLoginResult("cognito_sign_in_error")
                when (ErrorType.getType(error.exception)) {
                    // Every sign-in error is reported to analytics first. An expired session signs
                    // out without erasing data, and other errors offer a retry.
                    ErrorType.SESSION_EXPIRED -> onSessionExpired()
                    else -> showLoginErrorDialog(activity)
                }
            },
            onCancel = {
                Logger.debug(logTag, "Google Sign-In was cancelled by the user.")
                logout2()
            }
        )
    }

    /**
     * Used when the user cancels Google Sign-In. It sets isEnabled to true and ends the flow as
     * not silent and not login-required, and setLoginRequired also sets the status back to NONE.
     */
    override fun logout2() {
        setLoginSucceeded(true)
        setSilent(false)
        setLoginRequired(false)
    }

    // Signs out of Amplify after the session expired, keeping the user's data.
    fun onSessionExpired() {
        Logger.debug(logTag, "Amplify onSessionExpire")
        // LOGOUT_IN_PROGRESS blocks login() until the sign-out completes.
        loginStatus = LoginState.LOGOUT_IN_PROGRESS
        state.onNext(AuthEvent.Skipped)
        // Captured before resetAll, so PostLogout carries the service state as it was before
        // clearing.
        val prevServiceState = AppService.serviceState.buildEventString()
        amplifyManager.signOut(
            onComplete = {
                AppService.ServiceState2.clearDeviceId()
                AppService.serviceState.resetAll()
                settingPreference.setLoginType(LoginType.NONE)
                loginStatus = LoginState.NONE

                DuplicateEmailState.hideLoading()
                state.onNext(AuthEvent.PostLogout(true, prevServiceState))

                disposePendingSubscription()
            }
        )
    }

    /**
     * Cancel path of the users/me retry dialog: it undoes the device ID and login type set on
     * register success, then ends the flow as not silent and not required.
     */
    private fun onUsersCancelUserMeApiRetry() {
        AppService.ServiceState2.clearDeviceId()
        settingPreference.setLoginType(LoginType.NONE)
        DuplicateEmailState.hideLoading()

        setSilent(false)
        setLoginRequired(false)
    }

    // Logs the "googleid_login_result" event for a failed login with its reason.
    private fun reportLoginResult(reason: String) {
        val properties = arrayMapOf<DimensionKey, Any>(
            DimensionKey.LOGIN_SUCCESS to false,
            DimensionKey.LOGIN_FAILED_REASON to reason
        )
        TrackingActions.trackLoginPrompt(
            "googleid_login_result",
            properties
        )
    }

    /**
     * The success event sends only LOGIN_SUCCESS=true, with no reason.
     */
    private fun reportLoginSuccess() {
        val properties = arrayMapOf<DimensionKey, Any>(DimensionKey.LOGIN_SUCCESS to true)
        TrackingActions.trackLoginPrompt(
            "googleid_login_result",
            properties
        )
    }

    /**
     * Each dialog helper emits its event and then sets the status back to NONE, so the next
     * login() passes the guard. The event's callback ends the flow when the dialog is dismissed.
     */
    private fun showBrowserUnavailableDialog() {
        state.onNext(AuthEvent.BrowserNotSupportCustomChromeTab { setSilent(false); setLoginRequired(false) })
        loginStatus = LoginState.NONE
    }

    private fun showMaintenanceDialog() {
        // Maintenance and temporary errors are logged to analytics here, while the generic error
        // dialog logs nothing.
        reportLoginResult("cognito_maintenance")
        state.onNext(AuthEvent.KCCSSystemMaintenanceError { setSilent(false); setLoginRequired(false) })
        loginStatus = LoginState.NONE
    }

    private fun showLoginErrorDialog(activity: Activity) {
        // Retry calls login() again. The status is already NONE by then, so the whole Google
        // sign-in restarts, not only the register call.
        val onRetry = { login(activity) }
        val onCancel = { setSilent(false); setLoginRequired(false) }

        state.onNext(AuthEvent.DialogError.DefaultError(onRetry, onCancel))
        loginStatus = LoginState.NONE
    }

    private fun showTemporaryErrorDialog() {
        reportLoginResult("cognito_temporary_error")
        state.onNext(AuthEvent.GoogleSignInFailedWithKCCS { setSilent(false); setLoginRequired(false) })
        loginStatus = LoginState.NONE
    }

    private fun notifyLoginStart() {
        Logger.debug(logTag, "notifyLoginStart")
        // Cancelled is emitted at the start of a flow, before the status moves to
        // LOGIN_IN_PROGRESS.
        state.onNext(AuthEvent.Cancelled)
        loginStatus = LoginState.LOGIN_IN_PROGRESS
    }

    /**
     * Retries have no count limit, and each one waits for the user to press the dialog's positive
     * button. Cancelling records a global logout before the caller's cancel handler runs.
     */
    private fun retryUsersMe(success: () -> Unit, cancel: () -> Unit) {
        loginRepository.requestOpenIdSignIn(
            userInfoAPI = UserInfoRequest(),
            onSuccess = success,
            onFailure = { error ->
                Logger.debug(logTag, "users/me api failed: $error. Notify user to retry.")
                state.onNext(
                    AuthEvent.DialogError.UserMeFailed(
                        positive = { retryUsersMe(success, cancel) },
                        cancel = { AnalyticsTracker.trackGlobalLogout(); cancel() }
                    )
                )
            }
        )
    }

    private fun onUsersMeApiSucceeds() {
        Logger.debug(logTag, "users/me api succeeds.")
        reportLoginSuccess()
        setSilent(true)
        setLoginRequired(true)
    }

    /**
     * Success, cancel and dialog-dismiss paths end here, emitting PostLogin and setting the status
     * back to NONE.
     */
    override fun setLoginRequired(required: Boolean) {
        Logger.debug(logTag, "notifyLoginEnd: success $required")
        state.onNext(AuthEvent.PostLogin(required))
        loginStatus = LoginState.NONE
    }

    override fun reset() {
        // Full logout: unlike onSessionExpired, it erases user data before sending
        // PostLogout(false). The login type is cleared before signOut and again after erasure.
        Logger.debug(logTag, "Amplify logout")
        loginStatus = LoginState.LOGOUT_IN_PROGRESS
        state.onNext(AuthEvent.Skipped)

        settingPreference.setLoginType(LoginType.NONE)

        amplifyManager.signOut(
            null,
            onComplete = {
                userDataEraser.eraseUserData(true) {
                    settingPreference.setLoginType(LoginType.NONE)

                    DuplicateEmailState.hideLoading()
                    loginStatus = LoginState.NONE
                    state.onNext(AuthEvent.PostLogout(false))

                    disposePendingSubscription()
                }
            }
        )
    }

    private fun disposePendingSubscription() {
        // In RxJava, disposing an already-disposed Disposable has no effect, so repeated calls
        // from cancel, reset and sign-out do nothing extra.
        pendingSubscription?.dispose()
    }

    override fun setSilent(silent: Boolean) {
        // Only emits LoginFinish and leaves loginStatus alone. Every caller in this class pairs it
        // with setLoginRequired, which ends the flow.
        state.onNext(AuthEvent.LoginFinish(silent))
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Destroying the activity clears isEnabled but leaves loginStatus and any pending
        // subscription unchanged.
        setLoginSucceeded(false)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun isLoginInProgress(): Boolean = loginStatus == LoginState.LOGIN_IN_PROGRESS

    /**
     * Both this query and isLoginInProgress test for LOGIN_IN_PROGRESS.
     */
    override fun isReLoginInProgress(): Boolean = loginStatus == LoginState.LOGIN_IN_PROGRESS

    override fun isLogoutInProgress(): Boolean {
        return loginStatus == LoginState.LOGOUT_IN_PROGRESS
    }

    override val isEnabled: Boolean
        get() = loginSucceeded

    private fun setLoginSucceeded(succeeded: Boolean) {
        this.loginSucceeded = succeeded
    }

    override fun isPendingRetry(): Boolean {
        return loginStatus == LoginState.RE_LOGIN_IN_PROGRESS
    }

    override fun cancel() {
        // Drops the register result by disposing the subscription, and reopens login() without
        // emitting any event.
        loginStatus = LoginState.NONE
        disposePendingSubscription()
    }
}
