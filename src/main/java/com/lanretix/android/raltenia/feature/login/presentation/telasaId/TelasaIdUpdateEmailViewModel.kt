/*
 * Drives a screen that changes the account email. It checks typed input locally, and once the full
 * input passes it runs a chain of remote steps: a password check, a session fetch for an ID token,
 * a new-email check and an attribute update, ending in a navigation effect. Requests enter as
 * Intention through handleIntention. Results leave either as an Action, which reduce maps one to
 * one onto a State starting from Idle, or as a one-shot Effect for field feedback and navigation.
 * Each remote step runs only after the one before it succeeded, and the username, email and ID
 * token are passed along as arguments rather than stored.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.auth.error.AmplifyAuthException
import app.auth.usecase.AuthTimeoutUseCase
import app.auth.usecase.UpdateUserAttributeUseCase
import app.login.ErrorType
import app.login.password.UpdateEmailInputUseCase
import app.login.signup.GetPasswordRuleBundleUseCase
import app.login.signup.StatsCheckUseCase
import app.login.usecase.VerifyNewEmailUseCase
import app.login.usecase.VerifyTelasaIdPasswordUseCase
import app.mvi.MviViewModel
import app.content2.ApiResult
import app.prefs.SettingsPrefs
import app.raltenia.playback.Logger
import app.video.detail.ServerEnvironment
import auth.AuthResult
import auth.UserAttribute
import kotlinx.coroutines.CoroutineDispatcher
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

/**
 * Holds no mutable fields of its own. The username is read from settingPreference at the moment of
 * confirmation, and the dispatcher and the Idle initial state are handed to MviViewModel.
 */
internal class TelasaIdUpdateEmailViewModel(
    private val verifyTelasaIdPasswordUseCase: VerifyTelasaIdPasswordUseCase,
    private val fetchAuthSessionUseCase: AuthTimeoutUseCase,
    private val verifyNewEmailUseCase: VerifyNewEmailUseCase,
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    private val updateEmailInputUseCase: UpdateEmailInputUseCase,
    private val amplifyUpdateEmailUseCase: UpdateUserAttributeUseCase,
    private val ableToUpdateEmailUseCase: StatsCheckUseCase,
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<
    TelasaIdUpdateEmailViewModel.Intention,
    TelasaIdUpdateEmailViewModel.Action,
    TelasaIdUpdateEmailViewModel.State,
    TelasaIdUpdateEmailViewModel.Effect>(
    defaultDispatcher,
    TelasaIdUpdateEmailViewModel.State.Idle
) {

    /**
     * Dispatches each Intention to one of two flows: a single-field email check, or the full
     * submit that may start the remote chain.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.VerifyEmail -> verifyEmail(intention.email)
            is Intention.VerifyUpdateEmailInput -> {
                verifyUpdateEmailInput(intention.hostType, intention.email, intention.password)
            }
        }
    }

    /**
     * A pure mapping with one State per Action. AmplifyError carries its exception into the state,
     * and every other action maps to a stateless object.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.Loading -> State.Loading
            is Action.NewEmailError -> State.Error.NewEmailError
            is Action.AmplifyError -> State.Error.AmplifyError(action.exception)
            is Action.PasswordAttemptsExceeded -> State.Error.PasswordAttemptsExceeded
            is Action.IncorrectPassword -> State.Error.IncorrectPassword
            is Action.Verified -> State.Verified
            is Action.SessionExpired -> State.Error.SessionExpired
        }
    }

    private suspend fun verifyEmail(email: String) {
        val emailInputBundle = TelasaIdInputBundle(
            email = email,
            component = TelasaIdComponent.EMAIL
        )

        // Asks the input use case to judge only the email component, then takes the first EMAIL
        // entry from the returned list. first throws NoSuchElementException if the list holds
        // none.
        val emailInputState = updateEmailInputUseCase.run(
            UpdateEmailInputUseCase.Param(emailInputBundle)
        ).first { inputState -> inputState.telasaIdComponent == TelasaIdComponent.EMAIL }

        sendEvent(
            Effect.EmailStateChanged(emailInputState)
        )
    }

    private suspend fun verifyUpdateEmailInput(hostType: ServerEnvironment, email: String, password: String) {
        // The rule bundle must be built before the input bundle because it is part of it.
        // NO_SPECIFY has every component judged at once rather than one field.
        val passwordRuleBundle = getPasswordRuleBundle(password)

        val inputBundle = TelasaIdInputBundle(
            email = email,
            password = password,
            passwordRuleBundle = passwordRuleBundle,
            component = TelasaIdComponent.NO_SPECIFY
        )

        val inputStateList = updateEmailInputUseCase.run(
            UpdateEmailInputUseCase.Param(inputBundle)
        )

        // When StatsCheck accepts the states, the remote chain starts. Otherwise the per-field
        // states go out as an effect so the screen can show them, and the state does not change.
        when (ableToUpdateEmailUseCase.run(StatsCheckUseCase.StatsParam(inputStateList))) {
            true -> confirmUserAccount(hostType, email, password)
            false -> sendEvent(Effect.InputStatesChanged(inputStateList))
        }
    }

    private suspend fun confirmUserAccount(hostType: ServerEnvironment, email: String, password: String) {
        // The state turns to Verified as soon as the local checks pass, before the server has seen
        // the password. A later failure replaces it with an Error state.
        sendAction(Action.Verified)
        // The password is checked against the stored username, not against the email just typed.
        val telasaIdUsername = settingPreference.telasaIdUserName

        val verifyPasswordParams = VerifyTelasaIdPasswordUseCase.PasswordLoginParams(
            hostType,
            telasaIdUsername,
            password
        )

        when (val verifyPasswordResult = verifyTelasaIdPasswordUseCase.run(verifyPasswordParams)) {
            is ApiResult.Success -> fetchSession(telasaIdUsername, email)
            is ApiResult.Failure -> handleError(verifyPasswordResult.error)
        }
    }

    private suspend fun fetchSession(telasaIdUsername: String, email: String) {
        // The 10 is read in whatever unit AuthTimeoutUseCase.defaultTimeUnit is.
        val fetchAuthSessionParams = AuthTimeoutUseCase.Params(
            10L,
            AuthTimeoutUseCase.defaultTimeUnit
        )

        // Only reached after a successful password check. The ID token from this session is what
        // both the new-email check and the navigation effect carry.
        when (val authSessionResult = fetchAuthSessionUseCase.run(fetchAuthSessionParams)) {
            is AuthResult.Succeed -> {
                val idToken = authSessionResult.value.idToken

                verifyNewEmail(telasaIdUsername, email, idToken)
            }

            is AuthResult.Failure -> handleError(authSessionResult.exception)
        }
    }

    private suspend fun verifyNewEmail(telasaIdUsername: String, email: String, idToken: String) {
        val verifyNewEmailParams = VerifyNewEmailUseCase.Params(
            email,
            idToken
        )

        // A failure here bypasses handleError, so it is neither logged nor mapped by error type:
        // every failure becomes NewEmailError.
        when (verifyNewEmailUseCase.run(verifyNewEmailParams)) {
            is ApiResult.Success -> updateAmplifyUserAttrWithEmail(telasaIdUsername, email, idToken)
            is ApiResult.Failure -> sendAction(Action.NewEmailError)
        }
    }

    private suspend fun updateAmplifyUserAttrWithEmail(telasaIdUsername: String, email: String, idToken: String) {

        val userAttrParams = UpdateUserAttributeUseCase.Param(UserAttribute.email, email)

        when (val result = amplifyUpdateEmailUseCase.run(userAttrParams)) {
            is AuthResult.Succeed -> {
                // On success the state moves to Loading, and the effect hands the username, email
                // and token to the verification screen.
                sendAction(Action.Loading)
                sendEvent(Effect.NavigateToVerification(telasaIdUsername, email, idToken))
            }
            is AuthResult.Failure -> handleError(result.exception)
        }
    }

    private suspend fun getPasswordRuleBundle(password: String): PasswordRuleBundle {
        // The second constructor parameter is left at its default value.
        val param = GetPasswordRuleBundleUseCase.Param(TelasaIdComponent.PASSWORD, password = password)

        // Builds the rule bundle for the PASSWORD component from the raw password, which
        // verifyUpdateEmailInput then places in the input bundle.
        return getPasswordRuleBundleUseCase.run(param)
    }

    /**
     * AmplifyAuthException is mapped by error type. Any other exception is logged and shown as
     * AmplifyError.
     */
    private suspend fun handleError(exception: Exception) {
        // Every error is logged before it is mapped. The cause part prints as null when the
        // exception has no cause.
        Logger.e(TAG, "[Amplify] Error: ${exception.message} Cause: ${exception.cause?.message}")

        when (exception) {
            is AmplifyAuthException -> {
                when (ErrorType.getType(exception)) {
                    ErrorType.INCORRECT_USERNAME_OR_PASSWORD -> sendAction(Action.IncorrectPassword)
                    // For example, a revoked access token is shown the same way as an expired
                    // session, and an exceeded operation limit the same way as too many password
                    // attempts.
                    ErrorType.SESSION_EXPIRED, ErrorType.ACCESS_TOKEN_HAS_BEEN_REVOKED -> sendAction(Action.SessionExpired)
                    ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED, ErrorType.PASSWORD_ATTEMPTS_EXCEEDED -> sendAction(Action.PasswordAttemptsExceeded)
                    else -> sendAction(Action.AmplifyError(exception))
                }
            }
            else -> sendAction(Action.AmplifyError(exception))
        }
    }

    /**
     * Every Action has a State of the same name. Idle has no Action and exists only as the initial
     * state.
     */
    sealed class Action {
        object SessionExpired : Action()
        object Verified : Action()
        object Loading : Action()
        object NewEmailError : Action()
        object PasswordAttemptsExceeded : Action()
        object IncorrectPassword : Action()
        data class AmplifyError(val exception: Exception) : Action()
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object Verified : State()
        /**
         * Grouping the failures under Error lets the screen match any failure with a single type
         * check.
         */
        sealed class Error : State() {
            data class AmplifyError(val exception: Exception) : Error()
            object SessionExpired : Error()
            object NewEmailError : Error()
            object PasswordAttemptsExceeded : Error()
            object IncorrectPassword : Error()
        }
    }

    /**
     * Effects are one-shot and carry data. Unlike states, none of them is produced by reduce.
     */
    sealed class Effect {
        class NavigateToVerification(
            val userName: String,
            val email: String,
            val idToken: String
        ) : Effect()

        class InputStatesChanged(
            val inputStateList: List<TelasaIdComponentState>
        ) : Effect()

        class EmailStateChanged(
            val emailState: TelasaIdComponentState
        ) : Effect()
    }

    /**
     * VerifyEmail checks a single field. VerifyUpdateEmailInput is the submit, and it carries the
     * server environment used for the password check.
     */
    sealed class Intention {
        class VerifyEmail(val email: String) : Intention()
        class VerifyUpdateEmailInput(
            val hostType: ServerEnvironment,
            val email: String,
            val password: String
        ) : Intention()
    }

    companion object {
        /**
         * Log tag used by handleError.
         */
        private val TAG = TelasaIdUpdateEmailViewModel::class.java.simpleName
    }
}
