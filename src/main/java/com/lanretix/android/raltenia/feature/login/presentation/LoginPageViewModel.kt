/*
 * Runs the login screen. UI intentions either start a sign-in, report the result of the ID sign-in
 * screen, ask for the help page or log a screen view. A sign-in gets a login manager from the use
 * case for the chosen type and subscribes to its RxJava auth-state stream. Each auth event is
 * wrapped in an action that reduce maps to a LoginEvent. The class keeps one auth subscription at
 * a time in loginDisposable: it is disposed before each new sign-in and again in onCleared.
 */
package com.lanretix.android.raltenia.feature.login.presentation

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import analytics.repro.ReproEventTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.viewModelScope
import app.state2.AppEvent.LoginEvent
import app.state2.AppEvent.LoginEvent.LoginDialogError
import ui.event.AuthEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.login.TelasaIdLoginHandler
import app.mvi.MviViewModel
import screen.ScreenName
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.GetLoginManagerUseCase.Params
import app.util2.tagOf

/**
 * Starts in LoginIdle. Every later LoginEvent comes from an auth event passed through reduce.
 */
class LoginPageViewModel(
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
    private val defaultScheduler: Scheduler
) : MviViewModel<LoginPageViewModel.Intention, LoginPageViewModel.Action, LoginEvent, LoginPageViewModel.Effect>(
    defaultDispatcher,
    LoginEvent.LoginIdle
) {

    /**
     * Null until the first sign-in. It is never reset to null, so a disposed subscription may stay
     * here until the next sign-in replaces it.
     */
    private var loginDisposable: Disposable? = null

    companion object {}

    sealed class Intention {
        data class SignInWithLOLA(val activity: Activity) : Intention()
        data class SignInWithGoogle(val activity: Activity) : Intention()
        data class SignInWithTelasaID(
            val activity: Activity,
            val launcher: ActivityResultLauncher<Intent>,
            val userId: String? = null
        ) : Intention()

        /**
         * The same success flag drives both setSilent and setLoginRequired on the ID login
         * handler.
         */
        data class SignInWithTelasaIDResult(val success: Boolean) : Intention()

        object HelpRequested : Intention()

        data class SendScreenLog(val screenType: ScreenName) : Intention()
    }

    sealed class Action {
        /**
         * This is the only action. It carries the raw AuthEvent unchanged so that reduce alone
         * decides the resulting LoginEvent.
         */
        data class OnLoginStateUpdate(val loginState: AuthEvent) : Action()
    }

    sealed class Effect {
        /**
         * Sent through sendEvent as a one-off effect rather than as state, so the help page is not
         * part of LoginEvent.
         */
        data class OpenHelpPage(val url: String) : Effect()
    }

    override fun onCleared() {
        super.onCleared()
        // The subscriber launches its work on viewModelScope. Disposing here also stops the
        // upstream stream from delivering further auth events once the view model is cleared.
        disposeLoginSubscription()
    }

    fun disposeLoginSubscription() {
        // This does nothing when there is no subscription yet or it is already disposed, so
        // repeated calls from sign-in and onCleared are harmless.
        loginDisposable?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * 1. Cancel the previous login subscription (if there is)
     * 2. Setup with the new subscription (Auth State)
     * 3. Pass prepared Activity (+Launcher) into Login API
    */
    private suspend fun executeSignInInternal (
        signInType: GetLoginManagerUseCase.SignInType,
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>? = null,
        userId: String? = null
    ) {
        Logger.debug(tagOf(this), "Sign-In with $signInType")

        // Need to dispose the previous Auth RxJava subscription of this view model
        disposeLoginSubscription()

        // The use case picks the manager by sign-in type. The manager's state stream and its login
        // call are used together below.
        val loginManagerRxJava = getLoginManagerUseCase.run(Params(signInType))
        // observeOn runs the subscribe callbacks on defaultScheduler. They are then moved onto
        // defaultDispatcher via viewModelScope.
        val loginStateSingle = loginManagerRxJava.state.observeOn(defaultScheduler)

        // Each auth event is re-posted onto viewModelScope with defaultDispatcher before it
        // reaches sendAction. An error is only logged and produces no LoginEvent, so the screen
        // keeps whatever state it last had.
        loginDisposable = loginStateSingle.subscribe(
            { event: AuthEvent ->
                viewModelScope.launch (defaultDispatcher) {
                    // Forward Auth State to LoginPageViewModel.Action
                    sendAction(
                        Action.OnLoginStateUpdate ( loginState = event )
                    )
                }
            },
            { error: Throwable ->
                Logger.error(tagOf(this), "Unexpected error while login with $signInType: \n $error")
            }
        )

        // The ID sign-in also hands the launcher and the user ID to the login manager
        if (signInType == GetLoginManagerUseCase.SignInType.TELASA_ID)
            // The subscription is made before login is called, so events the manager emits once
            // login starts already have a subscriber. A null userId is still stored under
            // "user_id" as a null string value.
            loginManagerRxJava.login(
                activity = activity,
                launcher = launcher,
                params = Bundle().also { bundle ->
                    bundle.putString("user_id", userId)
                }
            )
        else loginManagerRxJava.login(activity)
    }

    /**
     * Convert the login failure to LoginEvent
    */
    private fun mapLoginFailed(loginFailed: AuthEvent.DialogError): LoginEvent =
        when (loginFailed) {
            // with message
            is AuthEvent.DialogError.WithMessage -> {
                // Each DialogError subtype maps to the LoginDialogError of the matching kind, and
                // its positive and cancel values are copied unchanged.
                LoginDialogError.WithMessage(
                    message = loginFailed.message,
                    positive = loginFailed.positive,
                    cancel = loginFailed.cancel
                )
            }

            is AuthEvent.DialogError.WithErrorCode -> {
                LoginDialogError.WithErrorCode(
                    errorCode = loginFailed.errorCode,
                    positive = loginFailed.positive,
                    cancel = loginFailed.cancel
                )
            }

            is AuthEvent.DialogError.WebLoginFailed -> {
                LoginDialogError.WebLoginFailed(
                    loginFailed.positive,
                    loginFailed.cancel,
                )
            }

            is AuthEvent.DialogError.DefaultError -> {
                LoginDialogError.DefaultError(
                    loginFailed.positive,
                    loginFailed.cancel,
                )
            }

            is AuthEvent.DialogError.UserMeFailed -> {
                // The names differ here: UserMeFailed becomes UserMeError.
                LoginDialogError.UserMeError(
                    loginFailed.positive,
                    loginFailed.cancel
                )
            }
        }

    /**
     * Convert the Login State to LoginEvent
    */
    private fun mapLoginState(loginState: AuthEvent): LoginEvent {
        Logger.debug(tagOf(this), "Login State: $loginState")
        // This when is an expression with no else branch. Adding a new AuthEvent subtype therefore
        // stops compilation until it is mapped. For example, Cancelled returns the screen to
        // LoginStartup, and Reset returns it to LoginWaiting.
        return when (loginState) {

            is AuthEvent.Cancelled -> LoginEvent.LoginStartup
            is AuthEvent.Reset -> LoginEvent.LoginWaiting

            is AuthEvent.AuthorizationError -> LoginEvent.AuthorizationError(
                loginState.autoRetry
            )

            is AuthEvent.AuIdLogout -> LoginEvent.AuIdLogout(
                loginState.action
            )

            is AuthEvent.DialogError -> {
                mapLoginFailed(loginState)
            }

            is AuthEvent.LoginFinish -> {
                LoginEvent.LoginFinish(loginState.success)
            }

            // Keep the current state
            is AuthEvent.PostLogin,
            is AuthEvent.Skipped -> {
                // Returning the current state.value makes reduce yield the same LoginEvent
                // again, so these auth events cause no visible transition.
                state.value

            }

            is AuthEvent.PostLogout -> {
                // A finished logout puts the screen back into the loading state.
                LoginEvent.LoginLoading
            }

            is AuthEvent.KCCSSystemMaintenanceError -> {
                LoginEvent.KCCSSystemMaintenanceError(
                    loginState.postAction
                )
            }

            is AuthEvent.GoogleSignInFailedWithKCCS -> {
                LoginEvent.GoogleSignInFailedWithKCCS(
                    loginState.postAction
                )
            }

            is AuthEvent.BrowserNotSupportCustomChromeTab -> {
                LoginEvent.BrowserNotSupportCustomChromeTab(
                    loginState.postAction
                )
            }

            is AuthEvent.EmailHasBeenUpdated -> {
                LoginEvent.EmailHasBeenUpdated(
                    loginState.postAction
                )
            }
        }
    }

    private suspend fun notifyTelasaIDSignInResultInternal(success: Boolean) {
        // This asks the use case for a TELASA_ID manager without subscribing to it or calling
        // login. If the manager is not a TelasaIdLoginHandler, the result is dropped without any
        // log. Passing success=true sets both silent and login-required to true, and false sets
        // both to false.
        val loginManagerCoroutine = getLoginManagerUseCase.run(Params(GetLoginManagerUseCase.SignInType.TELASA_ID))
        if (loginManagerCoroutine is TelasaIdLoginHandler){
            loginManagerCoroutine.setSilent(isSilent = success)
            loginManagerCoroutine.setLoginRequired(success)
        }
    }

    private suspend fun openHelpPage() {
        // The help URL is fixed. The screen receives it only through this effect.
        sendEvent(
            Effect.OpenHelpPage( url = "https://help.videoservice.example/?p=14893&app=pf" )
        )
    }

    /**
     * All three sign-in intentions go through executeSignInInternal. Only the ID sign-in supplies
     * a launcher and userId, so the LOLA and Google calls leave both null.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.SignInWithLOLA -> {
                executeSignInInternal(
                    signInType = GetLoginManagerUseCase.SignInType.LOLA,
                    activity = intention.activity
                )
            }

            is Intention.SignInWithGoogle -> {
                executeSignInInternal(
                    signInType = GetLoginManagerUseCase.SignInType.GOOGLE,
                    activity = intention.activity
                )
            }

            is Intention.SignInWithTelasaID -> {
                executeSignInInternal(
                    signInType = GetLoginManagerUseCase.SignInType.TELASA_ID,
                    activity = intention.activity,
                    launcher = intention.launcher,
                    userId = intention.userId
                )
            }

            // Result of the ID sign-in screen
            is Intention.SignInWithTelasaIDResult -> {
                // Reports the outcome of the ID sign-in screen started with the launcher. It does
                // not change state or touch loginDisposable.
                notifyTelasaIDSignInResultInternal(success = intention.success)
            }

            is Intention.HelpRequested -> {
                openHelpPage()
            }

            is Intention.SendScreenLog -> {
                // The screen view goes straight to the tracker and produces no action, state or
                // effect.
                ReproEventTracker.trackScreenView(screen = intention.screenType)
            }
        }
    }

    /**
     * Whatever mapLoginState returns becomes the new state, including the unchanged state.value
     * for PostLogin and Skipped.
     */
    override suspend fun reduce(action: Action): LoginEvent =
        when (action) {
            is Action.OnLoginStateUpdate -> { mapLoginState(action.loginState)}
        }
}
