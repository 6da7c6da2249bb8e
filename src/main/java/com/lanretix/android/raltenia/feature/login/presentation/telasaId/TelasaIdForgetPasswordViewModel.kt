/*
 * Runs a forgot-password screen. It checks the email text and shows error states, then makes a
 * reset request walk a chain of steps before it calls the auth reset use case. A new email is
 * validated, its user name is looked up and its verified status is checked. Only then is the reset
 * call made. A request marked verified that already has a user name skips straight to that call.
 * Each step sends an Action that reduce turns into a State, and one-shot outcomes such as
 * navigation or errors are sent as Effects. The steps run in order inside one suspending handler,
 * so each starts only after the previous call returns.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.auth.error.AmplifyAuthException
import app.content2.ApiResult
import app.login.ErrorType
import app.login.signup.AmplifyUserCheckUseCase
import app.login.signup.VerifyEmailUseCase
import app.login.usecase.GetEmailStatusUseCase
import app.login.usecase.GetUserNameWithEmailUseCase
import app.mvi.MviViewModel
import auth.AuthResult
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

/**
 * Starts in State.Idle. The dispatcher is handed to the base class and is not used elsewhere in
 * this class.
 */
class TelasaIdForgetPasswordViewModel(
    private val getUserNameWithEmailUseCase: GetUserNameWithEmailUseCase,
    private val verifyEmailInputUseCase: VerifyEmailUseCase,
    private val resetPasswordUseCase: AmplifyUserCheckUseCase,
    private val getEmailStatusUseCase: GetEmailStatusUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<
    TelasaIdForgetPasswordViewModel.Intention,
    TelasaIdForgetPasswordViewModel.Action,
    TelasaIdForgetPasswordViewModel.State,
    TelasaIdForgetPasswordViewModel.Effect,
    >(defaultDispatcher, TelasaIdForgetPasswordViewModel.State.Idle) {

    companion object {
        private val TAG = TelasaIdForgetPasswordViewModel::class.java.simpleName
    }

    /**
     * EmailInput only validates and updates the error flags. ResetPassword and OnEmailVerified
     * start the flows further down.
     */
    sealed class Intention {
        class EmailInput(val email: String) : Intention()
        /**
         * With the defaults, a caller that passes only the email takes the full lookup path. The
         * shortcut needs both isEmailVerified true and a non-empty userName.
         */
        data class ResetPassword(
            val email: String,
            val userName: String? = null,
            val isEmailVerified: Boolean = false,
        ) : Intention()

        /**
         * Both fields may be null. validateAndNavigate drops the intention unless both are
         * non-empty.
         */
        data class OnEmailVerified(val email: String?, val userName: String?) : Intention()
    }

    sealed class Action {
        object ShowEmptyEmailError : Action()
        object ShowInvalidEmailError : Action()
        object ShowSuccess : Action()
        object ShowFailure : Action()
        object ShowLoading : Action()
        object ShowUnverifiedEmail : Action()
        object HideErrors : Action()
    }

    /**
     * Idle is the start state and also the state after a failure or an unverified email, so State
     * alone cannot tell these cases apart.
     */
    sealed class State {
        object Idle : State()
        object Loading : State()
        object Ready : State()
        /**
         * The two flags are never both true, because each action that builds this state sets at
         * most one of them.
         */
        data class ResetPasswordState(
            val isEmptyEmail: Boolean,
            val isInvalidEmail: Boolean,
        ) : State()
    }

    sealed class Effect {
        sealed class ShowError : Effect() {
            class ShowErrorException(val exception: Exception) : ShowError()
            object ShowAttemptLimitExceeded : ShowError()
            /**
             * userName is an empty string when the failure comes from the user-name lookup, since
             * no name is known at that point.
             */
            class ShowErrorWithEmail(
                val email: String,
                val userName: String,
                val exception: Exception,
            ) : ShowError()
        }

        data class NavigateToVerification(
            val email: String,
            val userName: String,
        ) : Effect()

        data class NavigateToResetCode(
            val email: String,
            val userName: String,
        ) : Effect()

        data class ShowVerificationSuccessfulDialog(
            val email: String,
            val userName: String,
        ) : Effect()

        class ShowComponentStatus : Effect() {
            lateinit var status: TelasaIdComponentState
        }
    }

    // Maps each action to the resulting state
    override suspend fun reduce(action: Action): State {
        return when (action) {
            Action.ShowFailure -> State.Idle
            Action.ShowLoading -> State.Loading
            // Ready is reached only after the reset use case returns Succeed.
            Action.ShowSuccess -> State.Ready
            Action.HideErrors -> {
                State.ResetPasswordState(
                    isEmptyEmail = false,
                    isInvalidEmail = false,
                )
            }

            Action.ShowEmptyEmailError -> {
                State.ResetPasswordState(
                    isEmptyEmail = true,
                    isInvalidEmail = false,
                )
            }

            Action.ShowInvalidEmailError -> {
                State.ResetPasswordState(
                    isEmptyEmail = false,
                    isInvalidEmail = true,
                )
            }

            // ShowFailure and ShowUnverifiedEmail both lead back to Idle. What happened is carried
            // by the Effect sent next to them.
            Action.ShowUnverifiedEmail -> State.Idle
        }
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.EmailInput -> {
                verifyEmail(intention.email)
            }

            is Intention.ResetPassword -> {
                val userName = intention.userName
                if (intention.isEmailVerified && !userName.isNullOrEmpty()) {
                    // Loading is sent here because executeResetPassword never sends it. On the
                    // other path, getUserNameWithEmail sends it.
                    sendAction(Action.ShowLoading)
                    executeResetPassword(intention.email, userName)
                } else {
                    startResetPassword(intention.email)
                }
            }

            is Intention.OnEmailVerified -> validateAndNavigate(intention.email, intention.userName)
        }
    }

    /**
     * Initiates the password reset process after email verification.
     */
    private suspend fun startResetPassword(email: String) {
        // The flow continues only on Valid. Any other result has already
        // dispatched its error state, so the flow stops without a network call.
        val emailResult = verifyEmail(
            email,
        ) as? TelasaIdComponentState.Valid ?: return
        // Reached only for a Valid email, after verifyEmail has already sent HideErrors.
        getUserNameWithEmail(email)
    }

    /**
     * Gets the username associated with the given email.
     */
    private suspend fun getUserNameWithEmail(email: String) {
        sendAction(Action.ShowLoading)

        // On success, the data is the user name, which goes to the status check together with the
        // email.
        when (val result = getUserNameWithEmailUseCase.run(GetUserNameWithEmailUseCase.Params(email))) {
            is ApiResult.Success -> verifyEmailStatus(email, result.data)
            is ApiResult.Failure<Exception> -> {
                sendAction(Action.ShowFailure)
                // No user name is known yet, so the error effect carries an empty one.
                sendEvent(
                    Effect.ShowError.ShowErrorWithEmail(
                        email = email,
                        userName = "",
                        exception = result.error,
                    ),
                )
            }
        }
    }

    /**
     * Validates the given email input and updates the error state.
     */
    private suspend fun verifyEmail(email: String): TelasaIdComponentState {
        val bundle = TelasaIdInputBundle(email, component = TelasaIdComponent.EMAIL)
        val result = verifyEmailInputUseCase.run(VerifyEmailUseCase.Param(bundle))

        // A Empty result is shown as the empty-email error and a
        // InvalidFormat result as the invalid-email error. Any state other than the
        // three handled here dispatches nothing, so the previous state stays.
        if (result is TelasaIdComponentState.Empty) {
            sendAction(Action.ShowEmptyEmailError)
        } else if (result is TelasaIdComponentState.InvalidFormat) {
            sendAction(Action.ShowInvalidEmailError)
        } else if (result is TelasaIdComponentState.Valid) {
            sendAction(Action.HideErrors)
        }
        // The state is returned so startResetPassword can decide whether to go on. The EmailInput
        // branch ignores it.
        return result
    }

    /**
     * Verifies the status of the given email address.
     */
    private suspend fun verifyEmailStatus(email: String, userName: String) {
        when (val result = getEmailStatusUseCase.run(GetEmailStatusUseCase.Params(email))) {
            is ApiResult.Success -> {
                // true lets the reset go ahead. false sends the user to verification with the user
                // name found by the lookup.
                if (result.data) {
                    executeResetPassword(email, userName)
                } else {
                    sendAction(Action.ShowUnverifiedEmail)
                    sendEvent(
                        Effect.NavigateToVerification(
                            email = email,
                            userName = userName
                        )
                    )
                }
            }
            is ApiResult.Failure<Exception> -> {
                sendAction(Action.ShowFailure)
                // Unlike the failure in the user-name lookup, this error effect carries no email
                // or user name.
                sendEvent(Effect.ShowError.ShowErrorException(result.error))
            }
        }
    }

    /**
     * Executes the password reset process for the given user.
     */
    private suspend fun executeResetPassword(email: String, userName: String) {
        // The use case takes only the user name. The email is kept so it can be passed on in the
        // navigation or error effect.
        when (val result = resetPasswordUseCase.run(AmplifyUserCheckUseCase.Param(userName))) {
            is AuthResult.Succeed -> {
                sendAction(Action.ShowSuccess)
                sendEvent(Effect.NavigateToResetCode(email, userName))
            }

            is AuthResult.Failure -> {
                Logger.error(TAG, "Amplify fail: ${result.exception.message}")
                // ShowFailure is sent before the exception is examined. The state therefore
                // returns to Idle even when handleVerificationError sends no effect, which happens
                // for any exception that is not an AmplifyAuthException.
                sendAction(Action.ShowFailure)
                handleVerificationError(
                    email = email,
                    userName = userName,
                    exception = result.exception,
                )
            }
        }
    }

    /**
     * Handles password reset errors and emits appropriate effects.
     */
    private suspend fun handleVerificationError(
        email: String,
        userName: String,
        exception: Exception,
    ) {
        // Only handle Amplify auth exceptions, ignore other error types
        if (exception !is AmplifyAuthException) return

        // Log authentication error details
        Logger.log(TAG, "[Amplify] Error: ${exception.message} Cause: ${exception.cause?.message}")

        // Categorize error type and emit appropriate error effect
        when (ErrorType.getType(exception)) {
            // Handle attempt limit exceeded error
            ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED ->
                sendEvent(Effect.ShowError.ShowAttemptLimitExceeded)

            // Handle all other errors with generic exception display
            else -> sendEvent(
                Effect.ShowError.ShowErrorWithEmail(
                    email = email,
                    userName = userName,
                    exception = exception
                )
            )
        }
    }

    /**
     * Validates email and username are not empty before proceeding.
     */
    private suspend fun validateAndNavigate(email: String?, userName: String?) {
        // If either value is null or empty, nothing is sent and the state stays as it was.
        if (!email.isNullOrEmpty() && !userName.isNullOrEmpty()) {
            sendEvent(
                Effect.ShowVerificationSuccessfulDialog(email, userName)
            )
        }
    }
}
