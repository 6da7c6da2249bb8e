/*
 * Drives the screen where a user confirms a new e-mail address with a verification code, and
 * reports the outcome to the UI as states and one-off events. A Verify intention takes this path:
 * check the code's format locally, confirm the e-mail attribute with that code, call the e-mail
 * update API, then perform a global sign-out whatever the API returned. The final result does not
 * come back from these calls; it arrives through the login-state subscription started by
 * ObserveLoginState, which turns a PostLogout event into a finish or token-expired state. That
 * intention must therefore be sent before Verify for the outcome to reach the screen, and the
 * emailUpdated flag carries the API result across to that subscriber. Amplify errors from
 * resending the code or signing out all go through handleAmplifyException.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import androidx.lifecycle.viewModelScope
import app.amplify.SessionExpireHandler
import app.auth.error.AmplifyAuthException
import app.auth.usecase.ConfirmUserAttributeUseCase
import app.auth.usecase.UpdateUserAttributeUseCase
import app.content2.ApiResult
import app.login.password.SignOutUseCase
import app.login.password.VerifyVerificationCodeInputUseCase
import app.login.usecase.GetLoginManagerUseCase
import app.login.usecase.UpdateEmailUseCase
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import app.util2.messageOrDefault
import app.raltenia.playback.Logger
import auth.AuthResult
import auth.UserAttribute
import app.login.ErrorType
import app.login.TelasaIdLoginHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import password.validation.PasswordValidationState
import ui.event.AuthEvent

/**
 * ViewModel for the Telasa ID e-mail update verification screen.
 * Responsible for processing the Verification Code Input UseCase.
 *
 * @see [VerifyVerificationCodeInputUseCase].
 *
 */
class TelasaIdUpdateEmailVerificationViewModel(
    private val verifyVerificationCodeUseCase: VerifyVerificationCodeInputUseCase,
    private val confirmUserAttrUseCase: ConfirmUserAttributeUseCase,
    private val updateEmailUseCase: UpdateEmailUseCase,
    private val amplifyUpdateEmailUseCase: UpdateUserAttributeUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
    private val defaultScheduler: Scheduler,
) : MviViewModel<
    TelasaIdUpdateEmailVerificationViewModel.Intention,
    TelasaIdUpdateEmailVerificationViewModel.Action,
    TelasaIdUpdateEmailVerificationViewModel.State,
    TelasaIdUpdateEmailVerificationViewModel.CodeValidation,
>(defaultDispatcher, TelasaIdUpdateEmailVerificationViewModel.State.Initial) {

    /**
     * Holds the login-state subscription so that disposeSubscription and onCleared can stop it.
     */
    private var disposable: Disposable? = null
    /**
     * Written by updateEmail and read later by the PostLogout handler, so the finish state still
     * shows whether the API update succeeded even though sign-out runs in both cases.
     */
    private var emailUpdated = false

    sealed class Intention {
        class Verify(val email: String, val code: String, val idToken: String) : Intention()
        class ResendCode(val userName: String) : Intention()
        object ObserveLoginState : Intention()
        object Dispose : Intention()
    }

    /**
     * Each Action maps to exactly one State in reduce.
     */
    sealed class Action {
        data class AmplifyException(val message: String) : Action()
        data class TokenExpired(val debugString: String?) : Action()
        data class UpdateEmailFinish(val isSucceed: Boolean) : Action()
        class Failure(val exception: Exception) : Action()
        object Idle : Action()
    }

    sealed class State {
        object Initial : State()
        object Idle : State()

        data class UpdateEmailFinish(val isSucceed: Boolean) : State()

        /**
         * Expired tokens and other Amplify errors share this parent, so both can be handled as one
         * failure kind.
         */
        sealed class AmplifyFailure : State() {
            data class AmplifyException(val message: String) : AmplifyFailure()
            data class TokenExpired(val debugString: String?) : AmplifyFailure()
        }

        class Failure(val exception: Exception) : State()
    }

    /**
     * These go out through sendEvent as one-off signals rather than as states.
     */
    sealed class CodeValidation {
        class Validated(val isValid: Boolean) : CodeValidation()
        object Exceeded : CodeValidation()
        object Resent : CodeValidation()
    }

    override suspend fun handleIntention(intention: Intention) =
        when (intention) {
            is Intention.Verify -> verify(intention.email, intention.code, intention.idToken)
            is Intention.ObserveLoginState -> onStartObserveLoginState()
            is Intention.Dispose -> disposeSubscription()
            is Intention.ResendCode -> resendCode(intention.userName)
        }

    override suspend fun reduce(action: Action): State =
        when (action) {
            is Action.TokenExpired -> State.AmplifyFailure.TokenExpired(action.debugString)
            is Action.UpdateEmailFinish -> State.UpdateEmailFinish(action.isSucceed)
            is Action.AmplifyException -> State.AmplifyFailure.AmplifyException(action.message)
            is Action.Failure -> State.Failure(action.exception)
            is Action.Idle -> State.Idle
        }

    /**
     * The steps are ordered so that each one runs only after the one before it succeeds, except
     * that sign-out inside updateEmail runs after both success and failure of the update.
     */
    private suspend fun verify(
        email: String,
        code: String,
        idToken: String,
    ) {
        // A badly formed code stops here before any network call, because verifyCodeInput has
        // already sent the Validated event.
        if (!verifyCodeInput(code)) return
        // Idle replaces any earlier failure state before the confirmation request starts.
        sendAction(Action.Idle)
        when (
            val result = confirmUserAttrUseCase.run(
                ConfirmUserAttributeUseCase.Param(UserAttribute.email, code))
        ) {
            is AuthResult.Succeed -> updateEmail(email, idToken)
            is AuthResult.Failure -> sendAction(
                Action.Failure(result.exception)
            )
        }
    }

    /**
     * Only CompletedState yields true. InitialState sends Validated(false) and falls through to
     * return false.
     */
    private suspend fun verifyCodeInput(code: String): Boolean {
        when (
            verifyVerificationCodeUseCase.run(
                VerifyVerificationCodeInputUseCase.Param(code)
            )
        ) {
            PasswordValidationState.InitialState -> sendEvent(CodeValidation.Validated(false))
            PasswordValidationState.CompletedState -> {
                sendEvent(CodeValidation.Validated(true))
                return true
            }
        }
        return false
    }

    /**
     * Receives ResendCode.userName and sends it again as the e-mail attribute value. A successful
     * call is reported as the Resent event.
     */
    private suspend fun resendCode(email: String) {
        when (
            val result = amplifyUpdateEmailUseCase.run(
                UpdateUserAttributeUseCase.Param(UserAttribute.email, email)
            )
        ) {
            is AuthResult.Succeed -> sendEvent(CodeValidation.Resent)
            is AuthResult.Failure -> handleAmplifyException(result.exception)
        }
    }

    /**
     * Watches the BY_TYPE login manager, and only PostLogout events affect state: an expired
     * session gives TokenExpired, and any other logout gives UpdateEmailFinish carrying
     * emailUpdated.
     */
    private suspend fun onStartObserveLoginState() {
        val loginLifecycle =
            getLoginManagerUseCase.run(
                GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE))

        disposable =
            loginLifecycle
                .state
                .observeOn(
                    defaultScheduler,
                )
                .subscribe(
                    { authEvent ->
                        viewModelScope.launch(defaultDispatcher) {
                            if (authEvent is AuthEvent.PostLogout) {
                                if (authEvent.isSessionExpired)
                                    sendAction(Action.TokenExpired(authEvent.debugString))
                                else sendAction(Action.UpdateEmailFinish(emailUpdated))
                            }
                        }
                    },
                    { error ->
                        Logger.warn(TAG, "Unexpected error while logout: $error")
                    },
                )
    }

    private suspend fun updateEmail(
        email: String,
        idToken: String,
    ) {
        // This reset stops a retry whose update fails from reporting the true left over from an
        // earlier success.
        emailUpdated = false
        when (
            val result =
                updateEmailUseCase.run(
                    UpdateEmailUseCase.Params(email, idToken),
                )) {
            is ApiResult.Success -> {
                emailUpdated = true
                onPerformGlobalLogout()
            }
            is ApiResult.Failure -> {
                // A failed update still signs out. The failure shows up as
                // UpdateEmailFinish(false) once PostLogout arrives.
                onPerformGlobalLogout()
            }
        }
    }

    /**
     * With isGlobalSignOut set to true, a failed sign-out goes to handleAmplifyException, which
     * may start session-expiry handling.
     */
    private suspend fun onPerformGlobalLogout() {
        when (
            val result =
                signOutUseCase.run(SignOutUseCase.Param(isGlobalSignOut = true))
        ) {
            is AuthResult.Succeed -> onSignOutSuccess()
            is AuthResult.Failure -> handleAmplifyException(result.exception)
        }
    }

    /**
     * This requires the TELASA_ID login manager to be a TelasaIdLoginHandler, otherwise the cast
     * throws ClassCastException.
     */
    private suspend fun onSignOutSuccess() {
        // This uses the TELASA_ID manager, which differs from the BY_TYPE manager that the state
        // subscription observes.
        val loginHandler =
            getLoginManagerUseCase.run(
                GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.TELASA_ID)
            )

        (loginHandler as TelasaIdLoginHandler).onSignOutSuccess()
    }

    /**
     * Hands the BY_TYPE manager and the last login type to SessionExpireHandler. In this class,
     * only its onNotAmplifyManager callback produces a state, namely TokenExpired.
     */
    private suspend fun handleAmplifySessionExpired() {
        val loginManager =
            getLoginManagerUseCase.run(
                GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE),
            )
        val lastSignInType = settingPreference.lastLoginType

        SessionExpireHandler.handleSessionExpire(
            loginManager,
            lastSignInType,
            object : SessionExpireHandler.SessionExpireListener {
                override fun onNotAmplifyManager(debugString: String) {
                    // The listener callback does not suspend, so the action is sent from a
                    // launched coroutine.
                    viewModelScope.launch(defaultDispatcher) {
                        sendAction(Action.TokenExpired(debugString))
                    }
                }
            },
        )
    }

    private suspend fun handleAmplifyException(e: Exception) {
        Logger.error(TAG, "[Amplify] Error: ${e.message} Cause: ${e.cause?.message}")

        // Exceptions that are not AmplifyAuthException are shown through their message.
        if (e !is AmplifyAuthException) {
            // If the exception has no message, ErrorType.DEFAULT's message is used instead.
            sendAction(Action.AmplifyException(e.message ?: ErrorType.DEFAULT.message))
            return
        }

        // A revoked token is treated as an expired session. Too many operations gives the Exceeded
        // event with no change of state. Any other type becomes AmplifyException with
        // messageOrDefault, falling back to DEFAULT.
        when (ErrorType.getType(e)) {
            ErrorType.SESSION_EXPIRED,
            ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED, -> {
                handleAmplifySessionExpired()
            }

            ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED ->
                sendEvent(
                    CodeValidation.Exceeded)
            else -> sendAction(Action.AmplifyException(e.messageOrDefault() ?: ErrorType.DEFAULT.message))
        }
    }

    private fun disposeSubscription() {
        // A null disposable or one already disposed is left alone.
        if (disposable?.isDisposed == false) disposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the Rx subscription, which viewModelScope does not cancel when the ViewModel is
        // destroyed.
        disposeSubscription()
    }

    companion object {
        private val TAG = TelasaIdUpdateEmailVerificationViewModel::class.java.simpleName
    }
}
