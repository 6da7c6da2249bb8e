/*
 * Drives a change-password screen in an MVI pattern: handleIntention validates input through use
 * cases and sends Actions, which reduce folds into the immutable State, while one-off reactions
 * such as field errors go out as Effects. A full request runs a length check, rule-bundle and
 * input validation and a stats check, then the password update, a global sign-out and the
 * handler's sign-out step. The success flag is set only when the subscribed login state emits a
 * non-expired PostLogout, so StartObserveLoginState must come before a request, and
 * StopObserveLoginState or clearing ends that subscription. Auth failures are mapped by error type
 * to old-password, attempts-exceeded, session-expiry or generic effects.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import androidx.lifecycle.viewModelScope
import app.amplify.SessionExpireHandler
import app.analytics.AnalyticsTracker
import app.auth.error.AmplifyAuthException
import app.login.ErrorType
import app.login.TelasaIdLoginHandler
import app.login.password.ChangePasswordInputUseCase
import app.login.password.ChangePasswordUseCase
import app.login.password.PasswordLengthChecker
import app.login.password.SignOutUseCase
import app.login.signup.GetPasswordRuleBundleUseCase
import app.login.signup.StatsCheckUseCase
import app.login.usecase.GetLoginManagerUseCase
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import jf.GoogleAnalyticsTracker
import app.raltenia.playback.Logger
import auth.AuthResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import screen.ScreenName
import ui.event.AuthEvent

/**
 * The dispatcher is handed to the base class and is also the one every coroutine launched in this
 * class runs on; the scheduler is used only to subscribe to the login-state stream. State() gives
 * the all-default starting state.
 */
class TelasaIdChangePasswordViewModel(
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    private val changePasswordInputUseCase: ChangePasswordInputUseCase,
    private val ableToChangePasswordUseCase: StatsCheckUseCase,
    private val updatePasswordUseCase: ChangePasswordUseCase,
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val settingPreference: SettingsPrefs,
    private val checkStringExceedMaxLengthUseCase: PasswordLengthChecker,
    private val defaultDispatcher: CoroutineDispatcher,
    private val defaultScheduler: Scheduler
) :
    MviViewModel<TelasaIdChangePasswordViewModel.Intention, TelasaIdChangePasswordViewModel.Action, TelasaIdChangePasswordViewModel.State, TelasaIdChangePasswordViewModel.Effect>(
        defaultDispatcher,
        State()
    ) {

    companion object {
        private const val TAG = "TelasaIdChangePasswordViewModel"
    }

    /**
     * Kept so the login-state subscription can be disposed on StopObserveLoginState or in
     * onCleared; it stays null until StartObserveLoginState has run.
     */
    private var loginStateDisposable: Disposable? = null

    sealed class Intention {
        class CheckPasswordFormat(val password: String) : Intention()
        class VerifyOldPassword(val oldPassword: String) : Intention()
        class VerifyRepeatPassword(val password: String, val repeatPassword: String) : Intention()
        /**
         * Starts the whole validate, update and sign-out flow; the other validation intentions
         * only update single fields.
         */
        class ChangePasswordRequested(
            val oldPassword: String,
            val password: String,
            val repeatedPassword: String
        ) : Intention()

        object StartObserveLoginState : Intention()
        object StopObserveLoginState : Intention()
        data class SendScreenLog(
            val screenType: ScreenName? = null,
            val map: Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
        ) : Intention()

        data class SendEventLog(
            val action: String,
            val screenType: ScreenName,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()
    }

    /**
     * Every Action becomes a new State through reduce; none of them emits an Effect by itself.
     */
    sealed class Action {
        class PasswordRuleBundleLoaded(val passwordRuleBundle: PasswordRuleBundle) : Action()
        class ShowLoading(val enable: Boolean) : Action()
        object ChangePasswordSucceeded : Action()
        class OldPasswordValidated(val isValid: Boolean) : Action()
        class PasswordValidated(val isValid: Boolean) : Action()
        class RepeatPasswordValidated(val isValid: Boolean) : Action()
    }

    /**
     * One-off signals for the screen, sent with sendEvent instead of being stored, so field error
     * states never appear in State.
     */
    sealed class Effect {
        class ShowInputErrors(val inputStateList: List<TelasaIdComponentState>) : Effect()
        class ShowOldPasswordError(val oldPasswordInputState: TelasaIdComponentState?) : Effect()
        class ShowPasswordError(val passwordInputState: TelasaIdComponentState?) : Effect()
        class ShowRepeatPasswordError(val repeatPasswordInputState: TelasaIdComponentState?) :
            Effect()

        /**
         * Emitted only by verifyChangePasswordInput, when the length checker reports the new
         * password as too long.
         */
        object ProceedChangePassword : Effect()
        object ShowAttemptsExceeded : Effect()
        class ShowError(val e: Exception) : Effect()
        /**
         * Sent both from the login-state subscription and from SessionExpiredCallback; debugString
         * is passed through unchanged.
         */
        data class TokenExpired(val debugString: String? = null) : Effect()
    }

    /**
     * The five rule flags stay null until the first CheckPasswordFormat delivers a rule bundle,
     * after which each mirrors one rule's passed value; changePasswordSuccess becomes true only
     * through ChangePasswordSucceeded.
     */
    data class State(
        val showLoading: Boolean = false,
        val changePasswordSuccess: Boolean = false,
        val containAnLowerCaseLetterPass: Boolean? = null,          //(英字小文字)
        val containAnUpperCaseLetterPass: Boolean? = null,          //(英字大文字)
        val containASpecialCharacterPass: Boolean? = null,          //(記号)
        val containANumberPass: Boolean? = null,                    //(数字)
        val haveAtLeast8CharactersPass: Boolean? = null,            //(桁数)
        val isValidOldPassword: Boolean = false,
        val isValidPassword: Boolean = false,
        val isValidRepeatPassword: Boolean = false,
    )

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.CheckPasswordFormat -> checkPasswordFormat(intention.password)
            is Intention.ChangePasswordRequested -> {
                verifyChangePasswordInput(
                    intention.oldPassword,
                    intention.password,
                    intention.repeatedPassword
                )
            }

            is Intention.VerifyOldPassword -> verifyOldPassword(intention.oldPassword)
            is Intention.VerifyRepeatPassword -> verifyRepeatPassword(
                intention.repeatPassword,
                intention.password
            )

            is Intention.StartObserveLoginState ->
                onStartObserveLoginState()

            is Intention.StopObserveLoginState -> stopLoginStateObservation()
            is Intention.SendScreenLog -> {
                AnalyticsTracker.trackScreen(
                    screenType = intention.screenType,
                    moreVariableMap = intention.map
                )
            }

            is Intention.SendEventLog -> {
                AnalyticsTracker.trackScreenAction(
                    screenType = intention.screenType,
                    action = intention.action,
                    label = intention.label,
                    data = intention.data
                )
            }
        }
    }

    /**
     * Each branch copies the current state and changes only its own fields, so ShowLoading(true)
     * followed by PasswordValidated(false) still leaves showLoading true.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.PasswordRuleBundleLoaded -> {
                state.value.copy(
                    containAnLowerCaseLetterPass = action.passwordRuleBundle.lowerCaseRule.passed,
                    containAnUpperCaseLetterPass = action.passwordRuleBundle.upperCaseRule.passed,
                    containASpecialCharacterPass = action.passwordRuleBundle.specialCharacterRule.passed,
                    containANumberPass = action.passwordRuleBundle.numberRule.passed,
                    haveAtLeast8CharactersPass = action.passwordRuleBundle.lengthRule.passed
                )
            }

            is Action.ChangePasswordSucceeded -> {
                // Clears the loading flag that changePassword set, in the same step as marking
                // success.
                state.value.copy(showLoading = false, changePasswordSuccess = true)
            }

            is Action.PasswordValidated -> state.value.copy(
                isValidPassword = action.isValid
            )

            is Action.RepeatPasswordValidated -> state.value.copy(
                isValidRepeatPassword = action.isValid
            )

            is Action.OldPasswordValidated -> state.value.copy(
                isValidOldPassword = action.isValid
            )

            is Action.ShowLoading -> state.value.copy(showLoading = action.enable)
        }
    }

    private suspend fun verifyOldPassword(password: String) {
        // Only emptiness is checked: an empty string gives an Empty state and false, while any
        // non-empty text, even a single space, gives Valid and true.
        val valid = password.isNotEmpty()
        val inputState = if (valid)
            TelasaIdComponentState.Valid(TelasaIdComponent.OLD_PASSWORD)
        else
            TelasaIdComponentState.Empty(TelasaIdComponent.OLD_PASSWORD)

        // The validity flag is stored before the field effect is sent, so the screen sees both for
        // the same input.
        sendAction(Action.OldPasswordValidated(valid))
        sendEvent(Effect.ShowOldPasswordError(inputState))
    }

    /**
     * The password counts as valid only when its state is Valid. If the result
     * list has no PASSWORD entry, the result is invalid and the effect carries null.
     */
    private suspend fun verifyPassword(password: String) {
        val passwordRuleBundle = getPasswordRuleBundle(password)

        val changePasswordInputBundle = TelasaIdInputBundle(
            password = password,
            passwordRuleBundle = passwordRuleBundle,
            component = TelasaIdComponent.PASSWORD
        )

        // Only the PASSWORD component is requested, so the result list is searched for that one
        // entry alone.
        val resultList = changePasswordInputUseCase.run(
            ChangePasswordInputUseCase.Param(
                inputBundle = changePasswordInputBundle
            )
        )

        val passwordValidationState =
            findInputStateByComponent(resultList, TelasaIdComponent.PASSWORD)

        sendAction(
            Action.PasswordValidated(
                passwordValidationState is TelasaIdComponentState.Valid
            )
        )

        sendEvent(Effect.ShowPasswordError(passwordValidationState))
    }

    private suspend fun verifyRepeatPassword(repeatPassword: String, password: String) {
        // No rule bundle is passed here; whether the two fields agree is left to the input use
        // case under the REPEAT_PASSWORD component.
        val changePasswordInputBundle = TelasaIdInputBundle(
            password = password,
            repeatPassword = repeatPassword,
            component = TelasaIdComponent.REPEAT_PASSWORD
        )

        val resultList = changePasswordInputUseCase.run(
            ChangePasswordInputUseCase.Param(
                inputBundle = changePasswordInputBundle
            )
        )

        val repeatPasswordValidationState =
            findInputStateByComponent(resultList, TelasaIdComponent.REPEAT_PASSWORD)

        sendAction(
            Action.RepeatPasswordValidated(
                repeatPasswordValidationState is TelasaIdComponentState.Valid
            )
        )
        sendEvent(Effect.ShowRepeatPasswordError(repeatPasswordValidationState))
    }

    /**
     * Runs the checks for a full submit and only calls changePassword when the stats check passes.
     */
    private suspend fun verifyChangePasswordInput(
        oldPassword: String,
        password: String,
        repeatPassword: String
    ) {
        // check password length first
        if (checkStringExceedMaxLengthUseCase.isTooLong(password)) {
            // With a too-long password this sends ProceedChangePassword and returns at once, so no
            // rule bundle, input validation or update call happens for that request.
            sendEvent(Effect.ProceedChangePassword)
            return
        }

        val passwordRuleBundle = getPasswordRuleBundle(password)

        // NO_SPECIFY with all three fields filled asks the input use case for a state for every
        // field at once.
        val changePasswordInputBundle = TelasaIdInputBundle(
            oldPassword = oldPassword,
            password = password,
            repeatPassword = repeatPassword,
            passwordRuleBundle = passwordRuleBundle,
            component = TelasaIdComponent.NO_SPECIFY
        )

        val resultList = changePasswordInputUseCase.run(
            ChangePasswordInputUseCase.Param(
                inputBundle = changePasswordInputBundle
            )
        )

        // The stats check decides from the whole result list whether the update may go ahead; on
        // false every state is sent together in ShowInputErrors so each field can be marked.
        val pass = ableToChangePasswordUseCase.run(
            StatsCheckUseCase.StatsParam(
                resultList
            )
        )

        if (pass) changePassword(oldPassword, password)
        else {
            sendEvent(Effect.ShowInputErrors(resultList))
        }
    }

    private suspend fun getPasswordRuleBundle(password: String): PasswordRuleBundle =
        getPasswordRuleBundleUseCase.run(
            GetPasswordRuleBundleUseCase.Param(
                password = password,
                component = TelasaIdComponent.PASSWORD
            )
        )

    private suspend fun checkPasswordFormat(password: String) {
        // verifyPassword runs first, so PasswordValidated and ShowPasswordError go out before the
        // rule flags change.
        verifyPassword(password)

        // The bundle is fetched again with the same input, this time to feed
        // PasswordRuleBundleLoaded into State.
        val passwordRuleBundle = getPasswordRuleBundle(password)
        sendAction(Action.PasswordRuleBundleLoaded(passwordRuleBundle))
    }

    private suspend fun changePassword(
        oldPassword: String,
        password: String
    ) {
        // Loading stays on through the sign-out on the success path and is cleared later by
        // ChangePasswordSucceeded or by a failure branch.
        sendAction(Action.ShowLoading(true))

        val authResult = updatePasswordUseCase.run(
            ChangePasswordUseCase.Param(
                oldPassword = oldPassword,
                newPassword = password
            )
        )

        // A result that is neither Succeed nor Failure is ignored, and the loading flag stays on.
        when (authResult) {
            is AuthResult.Succeed -> onPerformGlobalLogout()

            is AuthResult.Failure -> {
                sendAction(Action.ShowLoading(false))
                handleError(authResult.exception)
            }

            else -> Unit
        }
    }

    private suspend fun handleError(error: Exception) {
        // Every error is logged, but only an AmplifyAuthException is mapped to an effect below;
        // any other exception produces no effect here.
        Logger.error(TAG, "[Amplify] Error: ${error.message} Cause: ${error.cause?.message}")

        if (error is AmplifyAuthException) {
            when (ErrorType.getType(error)) {
                // A rejected current password is shown as InvalidFormat on the old-password field,
                // not as a generic error.
                ErrorType.INCORRECT_USERNAME_OR_PASSWORD -> {
                    sendEvent(
                        Effect.ShowOldPasswordError(
                            TelasaIdComponentState.InvalidFormat(
                                TelasaIdComponent.OLD_PASSWORD
                            )
                        )
                    )
                }

                // A revoked access token is handled the same way as an expired session.
                ErrorType.SESSION_EXPIRED, ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED -> handleAmplifySessionExpired()

                ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED, ErrorType.PASSWORD_ATTEMPTS_EXCEEDED -> {
                    sendEvent(Effect.ShowAttemptsExceeded)
                }

                else -> sendEvent(Effect.ShowError(error))
            }
        }
    }

    private suspend fun handleAmplifySessionExpired() {
        // Resolves the manager for the current sign-in type, then passes it with the stored last
        // login type to SessionExpireHandler; the callback lets the handler reach back into this
        // ViewModel to send TokenExpired.
        val currentLoginManager = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(
                GetLoginManagerUseCase.SignInType.BY_TYPE
            )
        )

        SessionExpireHandler.handleSessionExpire(
            currentLoginManager,
            settingPreference.lastLoginType,
            SessionExpiredCallback(this)
        )
    }

    private fun findInputStateByComponent(
        inputStateList: List<TelasaIdComponentState>,
        telasaIdComponent: TelasaIdComponent
    ): TelasaIdComponentState? {
        // Returns the first entry with a matching component, so later duplicates are ignored; an
        // empty list or no match gives null, which callers count as invalid.
        inputStateList.forEach {
            if (it.telasaIdComponent == telasaIdComponent) {
                return it
            }
        }

        return null
    }

    private suspend fun onPerformGlobalLogout() {
        // The global sign-out runs only after the password update succeeded.
        val authResult = signOutUseCase.run(
            SignOutUseCase.Param(isGlobalSignOut = true)
        )

        when (authResult) {
            is AuthResult.Succeed -> onSignOutSuccess()

            is AuthResult.Failure -> {
                sendAction(Action.ShowLoading(false))
                // A non-Amplify failure gets ShowError here because handleError only logs such
                // exceptions; Amplify failures are mapped inside handleError instead.
                if (authResult.exception !is AmplifyAuthException) {
                    sendEvent(Effect.ShowError(authResult.exception))
                }
                handleError(authResult.exception)
            }

            else -> Unit
        }
    }

    private suspend fun onSignOutSuccess() {
        // The result is cast to TelasaIdLoginHandler, so a manager of any other type makes the
        // cast throw ClassCastException.
        val loginManager = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.TELASA_ID)
        ) as TelasaIdLoginHandler

        loginManager.onSignOutSuccess()
    }

    private suspend fun onStartObserveLoginState() {
        val loginManager = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE)
        )

        // The stream is subscribed on the injected scheduler; the returned Disposable is stored so
        // that it can be ended later.
        loginStateDisposable = loginManager.state.subscribeOn(
            defaultScheduler
        ).subscribe(
            {
                // The Rx callback cannot call the suspend sendEvent or sendAction, so each
                // emission is handed to a coroutine in viewModelScope.
                viewModelScope.launch(defaultDispatcher) {
                    when (it) {
                        is AuthEvent.PostLogout -> {
                            // A PostLogout caused by session expiry becomes TokenExpired; any
                            // other PostLogout counts as the successful end of the change flow.
                            // All other events are ignored.
                            if (it.isSessionExpired) {
                                sendEvent(Effect.TokenExpired(it.debugString))
                            } else {
                                sendAction(Action.ChangePasswordSucceeded)
                            }
                        }

                        else -> Unit
                    }
                }
            },
            {
                // Under RxJava rules an error ends the stream, so after this warning no more login
                // events arrive until observation is started again.
                Logger.warn(TAG, "Unexpected error while logout: $it")
            }
        )
    }

    private fun stopLoginStateObservation() {
        disposeLoginStateObserver()
    }

    /**
     * Does nothing when no subscription exists or it is already disposed; the field keeps holding
     * the old reference afterwards.
     */
    private fun disposeLoginStateObserver() {
        loginStateDisposable?.run {
            if (!isDisposed) dispose()
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Ends the login-state subscription so that no more emissions launch work for this
        // ViewModel after it is cleared.
        disposeLoginStateObserver()
    }

    /**
     * Bridges SessionExpireHandler back to this ViewModel: when onNotAmplifyManager is called, it
     * sends TokenExpired with the handler's debug string from a coroutine in the ViewModel's
     * scope.
     */
    private class SessionExpiredCallback(private val viewModel: TelasaIdChangePasswordViewModel) :
        SessionExpireHandler.SessionExpireListener {
        override fun onNotAmplifyManager(debugString: String) {
            with(viewModel) {
                viewModelScope.launch(defaultDispatcher) {
                    sendEvent(Effect.TokenExpired(debugString))
                }
            }
        }
    }
}
