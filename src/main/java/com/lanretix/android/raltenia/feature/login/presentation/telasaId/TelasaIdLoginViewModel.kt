/*
 * Drives the Telasa ID login screen as an MVI view model. Screen input arrives through
 * handleIntention, one-off UI signals leave as effects through sendEvent, and screen state comes
 * from mapping each Action to a State in reduce. A sign-in request runs as a chain: input
 * validation, looking up the user name for the email, the auth sign-in, registering the resulting
 * ID token, saving the login in settings, then the users/me call. Every failure along that chain
 * becomes an Action, and some also log an analytics event. Field-change intentions only validate
 * the single field and report it as an effect.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import login.account.AccountApi
import app.auth.error.AmplifyAuthException
import jf.GoogleAnalyticsTracker
import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.lifecycle.viewModelScope
import androidx.window.layout.WindowLayoutInfo
import auth.AuthResult
import auth.UserPoolTokens
import com.google.gson.Gson
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.DuplicateEmailState
import app.raltenia.playback.Logger
import app.login.ErrorType
import app.login.LoginType
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import app.content2.ApiResult
import app.ralvoria.UserInfoRequest
import retrofit2.HttpException
import io.reactivex.disposables.Disposable
import screen.ScreenName
import app.di2.AppService
import app.login.signup.GetSignInInputStateUseCase
import app.login.signup.StatsCheckUseCase
import app.analytics.ScreenLogger
import app.login.usecase.GetUserNameWithEmailUseCase
import app.login.usecase.RegisterTelasaIdUseCase
import app.login.usecase.SignInUseCase
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

/**
 * The dispatcher passed in is given to the base class and is also used for every coroutine this
 * class launches itself.
 */
class TelasaIdLoginViewModel(
    private val loginRepository: AccountApi,
    private val settingPreference: SettingsPrefs,
    private val signInWithTelasaIdUseCase: SignInUseCase,
    private val getUserNameWithEmailUseCase: GetUserNameWithEmailUseCase,
    private val getSignInInputStateUseCase: GetSignInInputStateUseCase,
    private val telasaIdRegesterIdUseCase: RegisterTelasaIdUseCase,
    private val ableToExecuteUseCase: StatsCheckUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<
    TelasaIdLoginViewModel.Intention,
    TelasaIdLoginViewModel.Action,
    TelasaIdLoginViewModel.State,
    TelasaIdLoginViewModel.Effect>(
    dispatcher = defaultDispatcher,
    initialState = TelasaIdLoginViewModel.State.Idle
) {

    companion object {
        private val TAG = TelasaIdLoginViewModel::class.java.simpleName
    }

    private var disposable: Disposable? = null

    /**
     * Passes the window layout unchanged to the UI as an effect, with no state change.
     */
    private suspend fun emitWindowLayoutInfoChanged(info: WindowLayoutInfo) {
        sendEvent(Effect.WindowLayoutInfoChanged(info))
    }

    /**
     * Validates both fields together with component NO_SPECIFY, then lets StatsCheckUseCase decide
     * from the per-field states whether sign-in may run. If it may not, all states go back in one
     * SignInInputsError effect so the screen can mark each field, and no lookup or sign-in
     * happens.
     */
    private suspend fun checkEmailAndPasswordFormat(email: String, password: String) {
        val telasaIdInputBundle = TelasaIdInputBundle(
            email = email,
            password = password,
            component = TelasaIdComponent.NO_SPECIFY
        )
        val results = getSignInInputStateUseCase(
            GetSignInInputStateUseCase.Param(telasaIdInputBundle)
        )
        val ableToRunSignIn = ableToExecuteUseCase(
            StatsCheckUseCase.StatsParam(states = results)
        )
        if (ableToRunSignIn) {
            getUserNameByEmail(email, password)
        } else {
            sendEvent(Effect.SignInInputsError(results))
        }
    }

    /**
     * Wraps sendAction in a new coroutine so that non-suspending callers, such as the register
     * error handlers and onTelasaIdRegisterSucceeded, can still post an action. The launch returns
     * at once, so the action is delivered after the caller goes on. Despite the name, it also
     * carries non-error actions such as EmailHasBeenUpdated.
     */
    private fun emitLoginFailError(action: Action) {
        viewModelScope.launch(defaultDispatcher) {
            sendAction(action)
        }
    }

    /**
     * Signs in with the user name looked up for the email. The email itself is only carried along
     * for the UserNotConfirmed effect. Earlier sign-in errors are cleared before the call.
     */
    private suspend fun executeSignIn(email: String, userName: String, password: String) {
        sendEvent(Effect.ClearSignInErrors)
        when (val result = signInWithTelasaIdUseCase(
            SignInUseCase.Params(
                userName = userName,
                password = password
            )
        )) {
            is AuthResult.Succeed -> {
                // SignInSucceeded is sent before registration. The effect therefore does not mean
                // the whole login finished, because registration and users/me can still fail
                // afterwards.
                sendEvent(Effect.SignInSucceeded)
                telasaIdRegister(userName, result.value)
            }
            is AuthResult.Failure -> {
                // Tracked for every auth failure before the exception is mapped. Maintenance and
                // temporary errors later in the chain track their own reasons.
                trackLoginFailure("cognito_sign_in_error")
                val exception = result.exception
                onAmplifyResponseFailure(email, userName, password, exception)
            }
            else -> Unit
        }
    }

    /**
     * Emits Loading before the lookup. On failure only HideLoading is sent, so the screen leaves
     * loading without an error state. Any other result sends no action.
     */
    private suspend fun getUserNameByEmail(email: String, password: String) {
        sendAction(Action.ShowLoading)
        when (val result = getUserNameWithEmailUseCase(GetUserNameWithEmailUseCase.Params(email))) {
            is ApiResult.Success -> {
                executeSignIn(email, result.data, password)
            }
            is ApiResult.Failure -> {
                sendAction(Action.HideLoading)
            }
            else -> Unit
        }
    }

    // Reads the error body of a failed register call to tell maintenance and temporary errors apart.
    private fun handleRegisterError(exception: HttpException) {
        // Stays null when the body is missing or cannot be parsed. Gson returns null for null
        // input, and parse exceptions are caught and logged, so both cases fall through to the
        // generic error.
        var registerResponse: OpenIdRegisterResponse? = null
        try {
            val jsonString = exception.response()?.errorBody()?.string()
            registerResponse = Gson().fromJson(jsonString, OpenIdRegisterResponse::class.java)
        } catch (e: Exception) {
            Logger.warn(TAG, "Something went wrong while parsing register error: $e")
        }
        // Only an UpstreamServiceError type gets a specific message; any other type shows the
        // generic error. Example: type UpstreamServiceError with subtype Maintenance goes to
        // onMaintenance, which tracks cognito_maintenance and emits ShowMaintenance, reduced to
        // State.Transient.MaintenanceError.
        if (registerResponse == null || registerResponse.status.getType() != "UpstreamServiceError") {
            emitLoginFailError(Action.ShowGenericError)
        } else {
            when (registerResponse.status.getSubtype()) {
                "Maintenance" -> {
                    onMaintenance()
                }
                "TemporaryError" -> {
                    onTemporaryError()
                }
                else -> {
                    emitLoginFailError(Action.ShowGenericError)
                }
            }
        }
    }

    /**
     * Shared by the error-body path and the RegisterTelasaIdUseCase message path, so both log the
     * same analytics reason and reach the same state.
     */
    private fun onMaintenance() {
        trackLoginFailure(reason = "cognito_maintenance")
        emitLoginFailError(Action.ShowMaintenance)
    }

    private fun onTemporaryError() {
        trackLoginFailure(reason = "cognito_temporary_error")
        emitLoginFailError(Action.ShowTemporaryError)
    }

    private suspend fun onAmplifyResponseFailure(
        email: String,
        userName: String,
        password: String,
        exception: Exception
    ) {
        // Only AmplifyAuthException is mapped to a specific action. Any other exception shows the
        // generic error.
        if (exception !is AmplifyAuthException) {
            sendAction(Action.ShowGenericError)
            return
        }

        val message = exception.message
        val cause = exception.cause
        Logger.warn(TAG, "[Amplify] Error: $message Cause: ${cause?.message}")

        // ErrorType.getType classifies the exception. Attempts-exceeded and wrong-credential types
        // each get their own transient state. Any unlisted type becomes an AmplifyAuthException
        // action carrying the exception message, or ErrorType.DEFAULT's message when that message
        // is null.
        when (ErrorType.getType(exception)) {
            ErrorType.PASSWORD_ATTEMPTS_EXCEEDED -> sendAction(Action.PasswordAttemptsExceeded)
            ErrorType.INCORRECT_USERNAME_OR_PASSWORD -> sendAction(Action.IncorrectUsernameOrPassword)
            ErrorType.USER_NOT_CONFIRMED -> {
                // Sets the state and also emits an effect carrying the email, user name and
                // password that were just used, so the receiver of the effect has them.
                sendAction(Action.UserNotConfirmed)
                sendEvent(Effect.UserNotConfirmed(email, userName, password))
            }
            else -> sendAction(Action.AmplifyAuthException(exception.message ?: ErrorType.DEFAULT.message))
        }
    }

    /**
     * Each intention type goes to one handler. EmailChanged, PasswordChanged and
     * ChangeWindowLayoutInfo only emit effects and leave State untouched.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.SignInWithTelasaId -> {
                checkEmailAndPasswordFormat(intention.email, intention.password)
            }
            is Intention.EmailChanged -> {
                verifyEmail(intention.email)
            }
            is Intention.PasswordChanged -> {
                validatePassword(intention.password)
            }
            is Intention.ChangeWindowLayoutInfo -> {
                emitWindowLayoutInfoChanged(info = intention.info)
            }
        }
    }

    /**
     * Builds the new state from the action alone, without consulting the previous state, so the
     * same action always gives the same state.
     */
    override suspend fun reduce(action: Action): State {
        return action.toState()
    }

    /**
     * ShowLoading and UsersMeSucceeded are the only actions that map to non-transient states, and
     * every other action maps to a State.Transient subtype. No action leads back to Idle, which is
     * only the initial state. Because this when is an exhaustive expression over the sealed
     * Action, each new Action needs a branch here.
     */
    private fun Action.toState() = when (this) {
        Action.ShowLoading -> State.Loading

        Action.HideLoading -> State.Transient.LoadingHidden

        Action.UsersMeRetry -> State.Transient.UsersMeRetry

        Action.ShowGenericError -> State.Transient.GenericError

        Action.UsersMeSucceeded -> State.UsersMeSucceeded

        Action.ShowMaintenance -> State.Transient.MaintenanceError

        Action.ShowTemporaryError -> State.Transient.TemporaryError

        Action.IncorrectUsernameOrPassword -> State.Transient.InvalidCredentials

        is Action.AmplifyAuthException -> State.Transient.AmplifyAuthException(message)

        Action.PasswordAttemptsExceeded -> State.Transient.PasswordAttemptsExceeded

        Action.UserNotConfirmed -> State.Transient.UserNotConfirmed

        Action.EmailHasBeenUpdated -> State.Transient.EmailUpdated
    }

    /**
     * Any Throwable that isn't an HttpException shows the generic error, because only an
     * HttpException has an error body for handleRegisterError to parse.
     */
    private fun handleRegisterFailure(e: Throwable) {
        Logger.log(TAG, "Register api failed: $e")
        val error = e as? HttpException
        if (error == null) {
            emitLoginFailError(Action.ShowGenericError)
        } else {
            handleRegisterError(error)
        }
    }

    private fun onTelasaIdRegisterSucceeded(
        userName: String,
        accessToken: String,
        response: BaseApiResponse
    ) {
        // Only a response status type of OK completes the login. A null status or any other type
        // shows the generic error even though the call itself succeeded.
        when (response.getStatus()?.getType()) {
            "OK" -> {
                // On OK, the access token goes to the device id update, and settings record Telasa
                // ID as both the current and the last login type, along with the user name. After
                // that, DuplicateEmailState shows loading and users/me is called.
                AppService.ServiceState2.updateDeviceId(accessToken)
                settingPreference.loginType = LoginType.TELASA_ID
                settingPreference.lastLoginType = LoginType.TELASA_ID
                settingPreference.telasaIdUserName = userName
                DuplicateEmailState.showLoading()
                // The callback runs only when users/me succeeds. On failure, startUserMeApi posts
                // a retry state instead.
                startUserMeApi {
                    onUsersMeApiSucceeds()
                }
            }
            else -> {
                emitLoginFailError(Action.ShowGenericError)
            }
        }
    }

    /**
     * Runs from the repository's plain success callback, so the action is posted through a new
     * launch. Success is tracked before the state changes.
     */
    private fun onUsersMeApiSucceeds() {
        Logger.log(TAG, "users/me api succeeds.")
        trackLoginSuccess()
        viewModelScope.launch(defaultDispatcher) {
            sendAction(Action.UsersMeSucceeded)
        }
    }

    private fun trackLoginFailure(reason: String) {
        // Stores the reason under LOGIN_FAILED_REASON together with LOGIN_SUCCESS set to false. It
        // uses the same screen and action name as trackLoginSuccess, so both outcomes share one
        // analytics event. The reasons used are cognito_sign_in_error, cognito_maintenance and
        // cognito_temporary_error.
        val loginParameter = arrayMapOf(
            GoogleAnalyticsTracker.DimensionKey.LOGIN_SUCCESS to false,
            GoogleAnalyticsTracker.DimensionKey.LOGIN_FAILED_REASON to reason
        )
        ScreenLogger.trackEvent(
            screen = ScreenName.TELASAID_LOGIN_PAGE,
            action = "telasaid_login_result",
            map = loginParameter as ArrayMap<GoogleAnalyticsTracker.DimensionKey, Any>
        )
    }

    private fun trackLoginSuccess() {
        val loginParameter = arrayMapOf(GoogleAnalyticsTracker.DimensionKey.LOGIN_SUCCESS to true)
        ScreenLogger.trackEvent(
            screen = ScreenName.TELASAID_LOGIN_PAGE,
            action = "telasaid_login_result",
            map = loginParameter as ArrayMap<GoogleAnalyticsTracker.DimensionKey, Any>
        )
    }

    // Calls users/me; on failure the user is asked to retry.
    private fun startUserMeApi(callback: () -> Unit) {
        // Sends a default UserInfoRequest and passes the caller's callback through as onSuccess
        // unchanged. The failure handler posts UsersMeRetry from a new coroutine because the
        // callback cannot suspend.
        loginRepository.requestOpenIdSignIn(
            UserInfoRequest(),
            onSuccess = callback,
            onFailure = {
                Logger.log(TAG, "users/me api failed: $it. Notify user to retry.")
                viewModelScope.launch(defaultDispatcher) {
                    sendAction(Action.UsersMeRetry)
                }
            }
        )
    }

    /**
     * Registers the auth ID token, and keeps the access token for the device id update after
     * success. Known failure messages are matched first through TelasaRegisterMessage, and only
     * unmatched ones reach handleRegisterFailure. Example: a message that maps to
     * EMAIL_HAS_BEEN_UPDATED emits EmailHasBeenUpdated, which reduces to
     * State.Transient.EmailUpdated with no analytics event.
     */
    private suspend fun telasaIdRegister(userName: String, amplifyTokens: UserPoolTokens) {
        val accessToken = amplifyTokens.accessToken
        val registerIdResult = telasaIdRegesterIdUseCase(RegisterTelasaIdUseCase.Params(amplifyTokens.idToken))
        when (registerIdResult) {
            is ApiResult.Success -> {
                onTelasaIdRegisterSucceeded(userName, accessToken, registerIdResult.data)
            }
            is ApiResult.Failure -> {
                when (RegisterTelasaIdUseCase.TelasaRegisterMessage.fromMessage(registerIdResult.error.message ?: "")) {
                    RegisterTelasaIdUseCase.TelasaRegisterMessage.MAINTENANCE -> {
                        onMaintenance()
                    }
                    RegisterTelasaIdUseCase.TelasaRegisterMessage.TEMPORARY_ERROR -> {
                        onTemporaryError()
                    }
                    RegisterTelasaIdUseCase.TelasaRegisterMessage.EMAIL_HAS_BEEN_UPDATED -> {
                        emitLoginFailError(Action.EmailHasBeenUpdated)
                    }
                    else -> {
                        handleRegisterFailure(registerIdResult.error)
                    }
                }
            }
        }
    }

    /**
     * Validates only the email component and picks its state out of the returned list. The use
     * case must return an EMAIL entry, because first throws NoSuchElementException otherwise.
     */
    private suspend fun verifyEmail(email: String) {
        val telasaIdInputBundle = TelasaIdInputBundle(email = email, component = TelasaIdComponent.EMAIL)
        val stateList = getSignInInputStateUseCase(GetSignInInputStateUseCase.Param(telasaIdInputBundle))
        val emailInputState = stateList.first { it.telasaIdComponent == TelasaIdComponent.EMAIL }
        sendEvent(Effect.EmailInputState(emailInputState))
    }

    /**
     * Checks the password only for emptiness, without the use case, so a single character already
     * counts as Valid. Fuller checking happens only through the use case on sign-in.
     */
    private suspend fun validatePassword(password: String) {
        val state = when {
            password.isNotEmpty() -> TelasaIdComponentState.Valid(component = TelasaIdComponent.PASSWORD)
            else -> TelasaIdComponentState.Empty(component = TelasaIdComponent.PASSWORD)
        }
        sendEvent(Effect.PasswordInputState(state))
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    /**
     * Inputs sent by the screen, each routed by handleIntention.
     */
    sealed class Intention {
        data class ChangeWindowLayoutInfo(val info: WindowLayoutInfo) : Intention()
        data class SignInWithTelasaId(val email: String, val password: String): Intention()
        class EmailChanged(val email: String): Intention()
        class PasswordChanged(val password: String): Intention()
    }

    /**
     * Internal results that toState reduces to a State, each to exactly one State.
     */
    sealed class Action {
        object ShowLoading: Action()
        object ShowGenericError: Action()
        object HideLoading: Action()
        object UsersMeRetry: Action()
        object UsersMeSucceeded: Action()
        object IncorrectUsernameOrPassword: Action()
        object PasswordAttemptsExceeded: Action()
        object UserNotConfirmed: Action()
        object ShowMaintenance: Action()
        object ShowTemporaryError: Action()
        object EmailHasBeenUpdated: Action()
        data class AmplifyAuthException(val message: String): Action()
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object UsersMeSucceeded : State()
        sealed class Transient : State() {
            object LoadingHidden : Transient()
            object InvalidCredentials : Transient()
            object UsersMeRetry : Transient()
            object GenericError : Transient()
            object MaintenanceError : Transient()
            object TemporaryError : Transient()
            object PasswordAttemptsExceeded : Transient()
            object UserNotConfirmed : Transient()
            object EmailUpdated : Transient()
            data class AmplifyAuthException(val message: String) : Transient()
        }
    }

    /**
     * One-off signals sent through sendEvent. They are not Actions, so reduce never sees them and
     * they never change State.
     */
    sealed class Effect {
        class SignInInputsError(val signInInput: List<TelasaIdComponentState>): Effect()
        class EmailInputState(val emailInputState: TelasaIdComponentState): Effect()
        class PasswordInputState(val passwordInputState: TelasaIdComponentState): Effect()
        object SignInSucceeded : Effect()
        object ClearSignInErrors : Effect()
        data class UserNotConfirmed(val email: String, val userName: String, val password: String) : Effect()
        data class WindowLayoutInfoChanged(val info: WindowLayoutInfo) : Effect()
    }
}
