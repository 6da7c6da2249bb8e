/*
 * Drives an email confirmation screen: it checks a typed verification code, confirms the sign-up,
 * resends the code, and turns each result into a screen state or a one-off effect. handleIntention
 * sends each intention to a private helper. The helpers call the use cases and post ViewActions
 * through sendAction, which reduce maps to ViewStates, or post ViewEffects through sendEvent. Both
 * confirm and resend failures go through onAmplifyResponseFailure, so they map to the same states
 * and effects.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import io.reactivex.disposables.Disposable
import app.analytics.ScreenLogger
import auth.AuthResult
import app.auth.error.AmplifyAuthException
import kotlinx.coroutines.CoroutineDispatcher
import app.login.ErrorType
import app.mvi.MviViewModel
import screen.ScreenName
import app.login.signup.AmplifyUserLookupUseCase
import app.util2.messageOrDefault
import password.validation.PasswordValidationState
import app.login.password.ConfirmSignUpUseCase
import app.login.password.VerifyVerificationCodeInputUseCase

class TelasaIdEmailVerificationViewModel(
    private val verifyVerificationCodeUseCase: VerifyVerificationCodeInputUseCase,
    private val emailVerifyUseCase: ConfirmSignUpUseCase,
    private val resendConfirmSignUpCodeUseCase: AmplifyUserLookupUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<
    TelasaIdEmailVerificationViewModel.ViewIntention,
    TelasaIdEmailVerificationViewModel.ViewAction,
    TelasaIdEmailVerificationViewModel.ViewState,
    TelasaIdEmailVerificationViewModel.ViewEffect
>(
    dispatcher = defaultDispatcher,
    initialState = ViewState.IdleState
) {

    private var disposable: Disposable? = null

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    // The when is exhaustive over the sealed ViewIntention, so adding an intention subclass forces
    // a branch here; the email carried by VerifyCationCode is not passed on.
    override suspend fun handleIntention(viewIntention: ViewIntention) {
        when (viewIntention) {
            is ViewIntention.VerifyCationCode ->
                checkVerificationCodeAndDoVerify(
                    userName = viewIntention.userName,
                    verificationCode = viewIntention.verificationCode
                )

            is ViewIntention.ResendCode ->
                resendCode(viewIntention.userName, viewIntention.showSnackBar)
        }
    }

    // Each action maps to exactly one state regardless of the current state, so the screen state
    // reflects only the last action sent.
    override suspend fun reduce(viewAction: ViewAction): ViewState =
        when (viewAction) {
            is ViewAction.ConfirmStarted -> ViewState.LoadingState
            is ViewAction.ResetAction -> ViewState.IdleState
            is ViewAction.InvalidVerifyCode -> ViewState.InvalidVerificationCode(viewAction.verificationInputState)
            is ViewAction.VerifyFail -> ViewState.VerifyError(viewAction.e)
            is ViewAction.VerifiedAction -> ViewState.VerifiedState
            is ViewAction.AmplifyAuthException -> ViewState.AmplifyAuthException(viewAction.message)
        }

    private suspend fun checkVerificationCodeAndDoVerify(
        userName: String,
        verificationCode: String
    ) {
        // The code is checked locally before any network call, so a code the use case rejects
        // never reaches confirmSignUp.
        val validationState =
            verifyVerificationCodeUseCase.run(
                VerifyVerificationCodeInputUseCase.Param(verificationCode)
            )
        // Only InitialState and CompletedState act; any other validation state falls through to
        // the empty else and leaves the current state unchanged.
        when (validationState) {
            PasswordValidationState.InitialState -> {
                sendAction(ViewAction.InvalidVerifyCode(PasswordValidationState.InitialState))
            }
            PasswordValidationState.CompletedState -> {
                confirmSignUp(
                    userName = userName,
                    verificationCode = verificationCode
                )
            }
            else -> {}
        }
    }

    private suspend fun resendCode(userName: String, showSnackBar: Boolean) {
        // An empty user name ends the call with no request, no action and no effect, so the view
        // gets no feedback.
        if (userName.isEmpty()) return
        val result = resendConfirmSignUpCodeUseCase.run(AmplifyUserLookupUseCase.Param(username = userName))
        when (result) {
            is AuthResult.Succeed -> {
                // The showSnackBar flag is passed through unchanged, so the caller of ResendCode
                // decides whether the view shows a confirmation.
                sendEvent(ViewEffect.ResendCodeFinish(showSnackBar))
            }
            is AuthResult.Failure -> {
                onAmplifyResponseFailure(result.exception)
            }
        }
    }

    private suspend fun confirmSignUp(userName: String, verificationCode: String) {
        // LoadingState is set before the suspending request so the view shows progress while it
        // runs; each failure branch later replaces it with another state.
        sendAction(ViewAction.ConfirmStarted)
        val result =
            emailVerifyUseCase.run(ConfirmSignUpUseCase.Param(userName, verificationCode))

        when (result) {
            is AuthResult.Succeed -> {
                // Success is logged with the value "true", matching the "false" logged for a wrong
                // code in onAmplifyResponseFailure.
                ScreenLogger
                    .trackEvent(ScreenName.SIGNUP_CONFIRM_CODE_PAGE, "confirm_code_result", "true")

                sendAction(ViewAction.VerifiedAction)
            }
            is AuthResult.Failure -> {
                onAmplifyResponseFailure(result.exception)
            }
            else -> {}
        }
    }

    // Amplify auth errors are mapped by type; any other exception is shown through its message.
    private suspend fun onAmplifyResponseFailure(exception: Exception) {
        when (exception) {
            is AmplifyAuthException -> {
                // The error type picks the outcome: too many operations gives an effect plus a
                // reset, a wrong code gives VerifyError, and an already confirmed user is treated
                // as verified.
                when (ErrorType.getType(exception)) {
                    ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED -> {
                        sendEvent(ViewEffect.ResendLimitExceeded)
                        // The reset returns the state to IdleState so that a LoadingState set by
                        // confirmSignUp does not stay on screen after the limit effect.
                        sendAction(ViewAction.ResetAction)
                    }

                    ErrorType.CONFIRMATION_CODE_ENTERED_IS_NOT_CORRECT -> {
                        ScreenLogger
                            .trackEvent(
                                ScreenName.SIGNUP_CONFIRM_CODE_PAGE,
                                "confirm_code_result",
                                "false"
                            )
                        sendAction(ViewAction.VerifyFail(exception))
                    }

                    // An already confirmed user is treated as a successful verification.
                    ErrorType.USER_CANNOT_BE_CONFIRMED_CURRENT_STATUS_IS_CONFIRMED -> {
                        sendAction(ViewAction.VerifiedAction)
                    }

                    else -> {
                        // messageOrDefault may still yield null, in which case the text from
                        // ErrorType.DEFAULT is used.
                        sendAction(ViewAction.AmplifyAuthException(exception.messageOrDefault() ?: ErrorType.DEFAULT.message))
                    }
                }
            }

            else -> {
                // Exceptions that are not AmplifyAuthException skip the type mapping and are shown
                // through their raw message, or through the default text if that message is null.
                sendAction(ViewAction.AmplifyAuthException(exception.message ?: ErrorType.DEFAULT.message))
            }
        }
    }

    // Actions are internal inputs to reduce; each subclass has one matching ViewState branch
    // there.
    sealed class ViewAction {

        object ConfirmStarted : ViewAction()

        object VerifiedAction : ViewAction()

        data class VerifyFail(val e: Exception) : ViewAction()

        data class AmplifyAuthException(val message: String) : ViewAction()

        data class InvalidVerifyCode(val verificationInputState: PasswordValidationState) : ViewAction()

        object ResetAction : ViewAction()
    }

    // Effects carry one-off events sent through sendEvent rather than reduce, so they do not
    // replace the current ViewState.
    sealed class ViewEffect {

        object ResendLimitExceeded : ViewEffect()

        data class ResendCodeFinish(val showSnackBar: Boolean) : ViewEffect()
    }

    // IdleState is the initial state given to the base class and the state restored by
    // ResetAction.
    sealed class ViewState {

        object IdleState : ViewState()

        object LoadingState : ViewState()

        object VerifiedState : ViewState()

        data class VerifyError(val e: Exception) : ViewState()

        data class AmplifyAuthException(val message: String) : ViewState()

        data class InvalidVerificationCode(val verificationInputState: PasswordValidationState) : ViewState()
    }

    sealed class ViewIntention {

        /**
         * Only userName and verificationCode are read when this intention is handled.
         */
        data class VerifyCationCode(
            val email: String,
            val userName: String,
            val verificationCode: String
        ) : ViewIntention()

        data class ResendCode(val userName: String, val showSnackBar: Boolean) : ViewIntention()
    }
}
