/*
 * Drives app startup by turning launch results and login state changes into AppEvent values that
 * the UI reads as LiveData. In init, a coroutine collects connectivity changes: true retries the
 * launch and false cancels it. Two Rx subscriptions on io threads send launch events to
 * handleLaunchState and login events to handleLoginState. Both handlers push into one serialized
 * BehaviorSubject, which observeUiState relays to the main thread. onCleared cancels the launch,
 * cancels login unless a re-login is running, and disposes all three subscriptions.
 */
package com.lanretix.android.raltenia.viewmodel

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivalor.video.KVAppBase
import app.connectivity.ConnectionFlow
import ui.event.AppUiEvent
import ui.event.AuthEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.login.LoginLifecycle
import app.login.LoginType
import app.login.TelasaIdLoginHandler
import app.login2.LoginManager
import app.playback.AuAppChecker
import app.prefs.SettingsPrefs
import app.api.request.TokenRequest
import app.di2.AppService
import app.di2.AppService.ServiceState2
import app.dispatch.LaunchExecutor
import app.state2.AppEvent
import usecase.SetHomeLaunchedStateUseCase
import app.util.DeviceUtils

class BootstrapViewModel(
    private val launchExecutor: LaunchExecutor,
    private val loginManager: LoginLifecycle,
    private val connectionFlow: ConnectionFlow,
    private val setHomeLaunchedStateUseCase: SetHomeLaunchedStateUseCase,
) : ViewModel() {
    /**
     * Held so that onCleared can dispose each subscription; stateSubscription is also replaced on
     * every observeUiState call.
     */
    private var launchDisposable: Disposable? = null
    private var loginDisposable: Disposable? = null
    private var stateSubscription: Disposable? = null

    /**
     * The launch and login handlers may call onNext from different io threads, so toSerialized
     * delivers their events one at a time; BehaviorSubject replays the latest event to each new
     * subscriber.
     */
    private lateinit var state: Subject<AppEvent>
    /**
     * Written only through setValue on the main thread by the relay that observeUiState sets up.
     */
    private lateinit var _uiState: MutableLiveData<AppEvent>

    companion object {
        private val TAG = BootstrapViewModel::class.java.simpleName
    }

    init {
        // Collection runs until viewModelScope is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            connectionFlow.collect(ConnectionStateCollector(viewModel = this@BootstrapViewModel))
        }

        // Must run before the two subscriptions below, because their handlers write to the
        // lateinit state and would throw UninitializedPropertyAccessException if an event arrived
        // first.
        initStreams()

        launchDisposable = launchExecutor.getResultFlow()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(::handleLaunchState)

        loginDisposable = loginManager.state
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(::handleLoginState)
    }

    /**
     * Checks in order: if the executor is idle, not cancelled and no logout is in progress, it
     * runs the launch. If the executor is idle but cancelled or logging out, and no login is
     * running and isEnabled is false, it starts login. Every other case only logs.
     */
    fun executeLaunch2(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        // resetLaunchState only starts a coroutine, so the checks below do not wait for the flag
        // to be written.
        resetLaunchState()

        if (!launchExecutor.isRunning()) {
            if (!launchExecutor.isCancelled() && !loginManager.isLogoutInProgress()) {
                //execute launch flow
                launchExecutor.execute()
            } else if (!loginManager.isLoginInProgress() && !loginManager.isEnabled) {
                // Reached only when the executor is idle and either cancelled or a logout is in
                // progress.
                startLoginFlow(activity, launcher)
            } else {
                Logger.i(
                    TAG,
                    "executeLaunch(): Launch flow is completed and login flow is in progress, no need to execute it again."
                )
            }
        } else {
            Logger.i(TAG, "executeLaunch(): Launch flow is running, no need to execute it again.")
        }
    }

    /**
     * For the TELASA_ID phase the launcher-based login is used when loginManager also implements
     * TelasaIdLoginHandler. In every other case login(activity) is called and the launcher goes
     * unused.
     */
    fun startLoginFlow(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        if (loginManager.currentPhase() == LoginType.TELASA_ID) {
            // Falls back to the default login when the manager cannot handle a TELASA ID login
            (loginManager as? TelasaIdLoginHandler)?.let { handler ->
                handler.startLogin(activity, launcher)
            } ?: run {
                loginManager.login(activity)
            }
        } else {
            loginManager.login(activity)
        }
    }

    /**
     * Disposing the previous relay keeps only one active across repeated calls, and the same
     * LiveData instance is returned each time. The BehaviorSubject replays its latest event, so a
     * re-observing screen gets the current step at once.
     */
    fun observeUiState(): LiveData<AppEvent> {
        stateSubscription?.dispose()
        stateSubscription = state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(_uiState::setValue, ThrowableLogger)

        return _uiState
    }

    /**
     * Maps each AppUiEvent to a LaunchEvent. For example Closed becomes LaunchRetry and Retry
     * becomes LaunchLoading. It runs on an io thread.
     */
    fun handleLaunchState(event: AppUiEvent) {
        Logger.e(TAG, "handleLaunchState: $event")
        when (event) {
            is AppUiEvent.Cleared -> {
                state.onNext(AppEvent.LaunchEvent.LaunchWaiting)
            }
            is AppUiEvent.ShowEula -> {
                state.onNext(AppEvent.LaunchEvent.ShowEula(event.content, event.version, event.action))
            }
            is AppUiEvent.ShowKDDINotice -> {
                val message = event.notice
                // The notice is shown only when the fetch succeeded and the notice is present and
                // active. Otherwise the event's action is invoked right here, on this thread, and
                // no UI event is emitted.
                if (event.isSuccess && message != null && message.isActive) {
                    state.onNext(AppEvent.LaunchEvent.ShowKDDINotice(true, event.notice, event.action))
                } else {
                    event.action.invoke()
                }
            }
            is AppUiEvent.Closed -> {
                state.onNext(AppEvent.LaunchEvent.LaunchRetry)
            }
            is AppUiEvent.Retry -> {
                state.onNext(AppEvent.LaunchEvent.LaunchLoading)
            }
            is AppUiEvent.Dismissed -> {
                state.onNext(AppEvent.LaunchEvent.LaunchIdle)
            }
            is AppUiEvent.ForceUpdate -> {
                state.onNext(AppEvent.LaunchEvent.ForceUpdate(event.updateUrl))
            }

            is AppUiEvent.AvailableUpdate -> {
                state.onNext(
                    AppEvent.LaunchEvent.AvailableUpdate(
                        event.updateUrl,
                        event.action
                    )
                )
            }

            is AppUiEvent.Pending -> {
                // When DeviceUtils reports no login type, LaunchFinish always carries true.
                // Otherwise isLoginRequired decides the value.
                val loginType = SettingsPrefs.getInstance().loginType
                if (!DeviceUtils.hasLoginType(loginType)) {
                    state.onNext(AppEvent.LaunchEvent.LaunchFinish(true))
                } else {
                    val loginRequired = isLoginRequired()
                    state.onNext(AppEvent.LaunchEvent.LaunchFinish(loginRequired))
                }
            }

            is AppUiEvent.LaunchError -> {
                state.onNext(AppEvent.LaunchEvent.LaunchError(event.action))
            }
        }
    }

    /**
     * Bridges the Boolean connectivity flow to the ViewModel: true calls retryLaunch, which is
     * itself gated by canLaunch, and false calls cancelLaunch.
     */
    private class ConnectionStateCollector(
        private val viewModel: BootstrapViewModel,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                viewModel.retryLaunch()
            } else if (!value) {
                viewModel.cancelLaunch()
            }
        }
    }

    fun cancelLaunch() {
        cancelLaunchExecution()
    }

    /**
     * Does nothing while the executor is running or cancelled, or while a logout is in progress.
     */
    fun retryLaunch() {
        if (canLaunch()) {
            launchExecutor.execute()
        }
    }

    /**
     * Answers from loginManager.isEnabled.
     */
    fun isLoginInProgress(): Boolean = loginManager.isEnabled

    /**
     * Answers from loginManager.isReLoginInProgress().
     */
    fun hasLoginSession(): Boolean = loginManager.isReLoginInProgress()

    /**
     * Returns true only when TokenRequest reports a missing token and the stored login type is
     * AMPLIFY, TELASA_ID or LOLA. For example, LOLA with a missing token gives true, LOLA with a
     * token present gives false, and any other type gives false.
     */
    fun isLoginRequired(): Boolean {
        val loginType = SettingsPrefs.getInstance().loginType
        val auAppInstalled = AuAppChecker().isAuAppInstalled(KVAppBase.getAppContext())
        val auIdEnabled = if (LoginType.LOLA == SettingsPrefs.getInstance().loginType) {
            when (val manager = loginManager) {
                is LoginManager -> manager.getIsLoggedIn()
                else -> false
            }
        } else false
        return TokenRequest.isTokenMissing() && when {
            auAppInstalled || auIdEnabled -> when (loginType) {
                LoginType.AMPLIFY, LoginType.TELASA_ID, LoginType.LOLA -> true
                else -> false
            }
            else -> when (loginType) {
                LoginType.AMPLIFY, LoginType.TELASA_ID, LoginType.LOLA -> true
                else -> false
            }
        }
    }


    /**
     * The same three conditions that executeLaunch2 checks before it executes the launch.
     */
    fun canLaunch(): Boolean {
        return !launchExecutor.isRunning() &&
                !launchExecutor.isCancelled() &&
                !loginManager.isLogoutInProgress()
    }

    /**
     * Marks home as not launched; the returned Job is not awaited by executeLaunch2.
     */
    fun resetLaunchState() = viewModelScope.launch {
        setHomeLaunchedStateUseCase.run(SetHomeLaunchedStateUseCase.Param(false))
    }

    /**
     * The delay defaults to 500 and is passed unchanged to retryAfter.
     */
    fun launchDelayed(delay: Long = 500L) {
        launchExecutor.retryAfter(delay)
    }

    /**
     * Maps each AuthEvent to a LoginEvent on an io thread. AuthEvent types not listed produce no
     * UI event.
     */
    fun handleLoginState(event: AuthEvent) {
        Logger.e(TAG, "handleLoginState: $event")
        when (event) {
            is AuthEvent.Reset -> {
                state.onNext(AppEvent.LoginEvent.LoginWaiting)
            }

            is AuthEvent.AuthorizationError -> {
                // With autoRetry, the device id and name and the three stored au values are
                // overwritten with empty strings, and login is cancelled before
                // AuthorizationError(true) is emitted. Without it, only AuthorizationError(false)
                // is emitted.
                if (event.autoRetry) {
                    ServiceState2.updateDeviceIdAndName("", "")
                    AppService.components.noticeStore.setAuOneToken("")
                    AppService.components.noticeStore.setAuOneSecretToken("")
                    AppService.components.noticeStore.setAuOneId("")
                    loginManager.cancel()
                    state.onNext(AppEvent.LoginEvent.AuthorizationError(true))
                } else {
                    state.onNext(AppEvent.LoginEvent.AuthorizationError(false))
                }
            }

            is AuthEvent.AuIdLogout -> {
                state.onNext(AppEvent.LoginEvent.AuIdLogout(event.action))
            }

            is AuthEvent.DialogError.WithMessage -> {
                state.onNext(
                    AppEvent.LoginEvent.LoginDialogError.WithMessage(
                        event.message,
                        event.positive,
                        event.cancel
                    )
                )
            }

            is AuthEvent.DialogError.WithErrorCode -> {
                state.onNext(
                    AppEvent.LoginEvent.LoginDialogError.WithErrorCode(
                        event.errorCode,
                        event.positive,
                        event.cancel
                    )
                )
            }

            is AuthEvent.DialogError.WebLoginFailed -> {
                state.onNext(
                    AppEvent.LoginEvent.LoginDialogError.WebLoginFailed(
                        event.positive,
                        event.cancel
                    )
                )
            }

            is AuthEvent.DialogError.DefaultError -> {
                state.onNext(
                    AppEvent.LoginEvent.LoginDialogError.DefaultError(
                        event.positive,
                        event.cancel
                    )
                )
            }

            is AuthEvent.LoginFinish -> {
                state.onNext(AppEvent.LoginEvent.LoginFinish(event.success))
            }
            is AuthEvent.PostLogout -> {
                // An expired session yields LoginDone; any other post-logout state yields
                // LoginLoading.
                if (event.isSessionExpired) {
                    state.onNext(AppEvent.LoginEvent.LoginDone)
                } else {
                    state.onNext(AppEvent.LoginEvent.LoginLoading)
                }
            }

            is AuthEvent.DialogError.UserMeFailed -> {
                state.onNext(
                    AppEvent.LoginEvent.LoginDialogError.UserMeError(
                        event.positive,
                        event.cancel
                    )
                )
            }

            is AuthEvent.KCCSSystemMaintenanceError -> {
                state.onNext(AppEvent.LoginEvent.KCCSSystemMaintenanceError(event.postAction))
            }

            is AuthEvent.GoogleSignInFailedWithKCCS -> {
                state.onNext(AppEvent.LoginEvent.GoogleSignInFailedWithKCCS(event.postAction))
            }

            is AuthEvent.BrowserNotSupportCustomChromeTab -> {
                state.onNext(AppEvent.LoginEvent.BrowserNotSupportCustomChromeTab(event.postAction))
            }

            is AuthEvent.EmailHasBeenUpdated -> {
                state.onNext(AppEvent.LoginEvent.EmailHasBeenUpdated(event.postAction))
            }

            else -> Unit
        }

    }

    private fun initStreams() {
        // Creates the subject and LiveData that every handler and observeUiState depend on.
        state = BehaviorSubject.create<AppEvent>().toSerialized()
        _uiState = MutableLiveData()
    }

    /**
     * Delegates to logout2 and returns whatever that call returns.
     */
    fun logout() = loginManager.logout2()

    override fun onCleared() {
        super.onCleared()
        cancelLaunchExecution()
        // Login is left running during a re-login, so it is not cancelled together with this
        // ViewModel.
        if (!loginManager.isReLoginInProgress()) {
            loginManager.cancel()
        }

        launchDisposable?.dispose()
        loginDisposable?.dispose()
        stateSubscription?.dispose()
    }


    fun cancelLaunchExecution() {
        launchExecutor.cancel()
    }

    fun cancelLogin() {
        loginManager.cancel()
    }

    /**
     * Error consumer for the observeUiState relay; it only logs the throwable and emits no UI
     * event.
     */
    private object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Logger.e(TAG, "observe error = $throwable")
        }

    }
}
