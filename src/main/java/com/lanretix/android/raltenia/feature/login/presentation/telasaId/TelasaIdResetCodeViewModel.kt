/*
 * Drives the screen where a user sets a new password with an emailed reset code. Each UI Intention
 * is routed by handleIntention. Field checks build a TelasaIdInputBundle tagged with one
 * TelasaIdComponent, run it through getResetCodeInputStateUseCase, and pick that component's state
 * from the result. That result goes out twice: as an Action that reduce folds into the boolean
 * State, and as an Effect carrying the raw field state for the UI. The submit path checks length,
 * then the rule bundle, then all fields together, and gates on StatsCheckUseCase before confirming
 * the reset.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.analytics.AnalyticsTracker
import auth.AuthResult
import app.auth.error.AmplifyAuthException
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.login.ErrorType
import app.mvi.MviViewModel
import app.login.password.ConfirmPasswordResetUseCase
import app.login.password.DisabledInputCheckUseCase
import app.login.password.GetResetCodeInputStateUseCase
import app.login.password.PasswordLengthChecker
import screen.ScreenName
import app.login.signup.AmplifyUserCheckUseCase
import app.login.signup.GetPasswordRuleBundleUseCase
import app.login.signup.StatsCheckUseCase
import jf.GoogleAnalyticsTracker
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle

/**
 * The injected use cases do all validation and auth calls. defaultDispatcher and a State() with
 * every field at its default are handed to MviViewModel, so the screen starts with all flags false
 * and the rule flags null.
 */
class TelasaIdResetCodeViewModel(
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    private val getResetCodeInputStateUseCase: GetResetCodeInputStateUseCase,
    private val ableToChangePasswordUseCase: StatsCheckUseCase,
    private val confirmResetPasswordUseCase: ConfirmPasswordResetUseCase,
    private val resetPasswordUseCase: AmplifyUserCheckUseCase,
    private val checkUserConfirmedUseCase: DisabledInputCheckUseCase,
    private val checkStringExceedMaxLengthUseCase: PasswordLengthChecker,
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<
    TelasaIdResetCodeViewModel.Intention,
    TelasaIdResetCodeViewModel.Action,
    TelasaIdResetCodeViewModel.State,
    TelasaIdResetCodeViewModel.Effect
    >(
    defaultDispatcher,
    State()
) {
    companion object {
        /**
         * Tag used only by Logger.error when confirming the reset fails.
         */
        private const val TELASA_ID_RESET_CODE_VIEW_MODEL_TAG =
            "TelasaIdResetCodeViewModel"
    }

    sealed class Intention {
        class VerifyPassword(val password: String) : Intention()

        /**
         * Carries both values because the repeat check needs the original password to compare
         * against.
         */
        class VerifyRepeatPassword(val password: String, val repeatPassword: String) : Intention()

        class VerifyResetCode(val resetCode: String) : Intention()
        class ResendCode(val userName: String) : Intention()

        class CheckPasswordFormat(val password: String) : Intention()
        /**
         * Holds every field, because the submit path validates them again together rather than
         * relying on earlier per-field results.
         */
        class ChangePassword(
            val userName: String,
            val resetCode: String,
            val password: String,
            val repeatedPassword: String
        ) : Intention()

        object CheckUserConfirmed : Intention()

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

    // Each Action maps to exactly one branch in reduce, which changes only the fields for that
    // action.
    sealed class Action {
        class PasswordRuleBundleLoaded(val passwordRuleBundle: PasswordRuleBundle) : Action()

        class UserConfirmed(val isConfirmed: Boolean) : Action()
        class PasswordValid(val isValid: Boolean) : Action()

        class RepeatPasswordValid(val isValid: Boolean) : Action()

        class ResetCodeValid(val isValid: Boolean) : Action()

        object ChangePasswordSuccess : Action()
    }

    // Effects are one-off signals sent with sendEvent; none of them is written into State.
    sealed class Effect {
        sealed class Error : Effect() {
            object GenericError : Error()
            object TooManyAttempts : Error()
        }

        /**
         * Nullable because findInputState returns null when the use case gives no entry for the
         * component.
         */
        class PasswordInputValidated(val passwordInputState: TelasaIdComponentState?) : Effect()

        class RepeatPasswordInputValidated(
            val repeatPasswordInputState: TelasaIdComponentState?
        ) : Effect()

        class ResetCodeInputValidated(val resetCodeInputState: TelasaIdComponentState?) : Effect()

        /**
         * Carries the whole list from the all-fields validation, so the UI can mark every field
         * that failed at once.
         */
        class InputsInvalid(val inputStates: List<TelasaIdComponentState>) : Effect()

        object ResendCodeSuccess : Effect()

        object PasswordTooLong : Effect()
    }

    // The five rule flags stay null until the first PasswordRuleBundleLoaded, which separates "not
    // checked yet" from "checked and failed".
    data class State(
        val changePasswordSuccess: Boolean = false,
        val isValidResetCode: Boolean = false,
        val isValidPassword: Boolean = false,
        val isValidRepeatPassword: Boolean = false,
        val containAnLowerCaseLetterPass: Boolean? = null,
        val containAnUpperCaseLetterPass: Boolean? = null,
        val containASpecialCharacterPass: Boolean? = null,
        val containANumberPass: Boolean? = null,
        val haveAtLeast8CharactersPass: Boolean? = null,
        val userHasBeenConfirmed: Boolean = false
    )

    // The when is the function's expression, so it must be exhaustive over the sealed Intention;
    // adding a subclass needs a new branch here. The two log intents go straight to
    // AnalyticsTracker and never touch State.
    override suspend fun handleIntention(intention: Intention) = when (intention) {
        is Intention.VerifyPassword -> verifyPassword(intention.password)
        is Intention.VerifyRepeatPassword -> verifyRepeatPassword(
            intention.repeatPassword,
            intention.password
        )

        is Intention.VerifyResetCode -> verifyResetCode(intention.resetCode)
        is Intention.ResendCode -> resendCode(intention.userName)

        is Intention.CheckPasswordFormat -> checkPasswordFormat(intention.password)
        is Intention.ChangePassword -> verifyChangePasswordInput(
            intention.userName,
            intention.resetCode,
            intention.password,
            intention.repeatedPassword
        )

        is Intention.CheckUserConfirmed -> checkUserConfirmed()

        is Intention.SendScreenLog -> AnalyticsTracker.trackScreen(
            screenType = intention.screenType,
            moreVariableMap = intention.map
        )

        is Intention.SendEventLog -> AnalyticsTracker.trackScreenAction(
            screenType = intention.screenType,
            action = intention.action,
            label = intention.label,
            data = intention.data
        )
    }

    private suspend fun verifyResetCode(code: String) {
        // Only the code and its component are filled in, so the use case is asked about this one
        // field.
        val inputBundle = TelasaIdInputBundle(
            emailVerificationCode = code,
            component = TelasaIdComponent.EMAIL_VERIFICATION_CODE
        )
        val inputStates =
            getResetCodeInputStateUseCase.run(
                GetResetCodeInputStateUseCase.Param(inputBundle)
            )

        val resetCodeInputState =
            findInputState(
                inputStates,
                TelasaIdComponent.EMAIL_VERIFICATION_CODE
            )
        // A field counts as valid only when its state is Valid; a missing state
        // (null) also counts as invalid, and the effect still carries that null.
        sendAction(Action.ResetCodeValid(resetCodeInputState is TelasaIdComponentState.Valid))
        sendEvent(Effect.ResetCodeInputValidated(resetCodeInputState))
    }

    private suspend fun verifyPassword(password: String) {
        // The rule bundle is fetched first so the PASSWORD check has per-rule results. This path
        // does not send PasswordRuleBundleLoaded, so the checklist flags in State are not
        // refreshed here.
        val passwordRuleBundle = fetchPasswordRuleBundle(password)

        val inputBundle = TelasaIdInputBundle(
            password = password,
            passwordRuleBundle = passwordRuleBundle,
            component = TelasaIdComponent.PASSWORD
        )
        val inputStates =
            getResetCodeInputStateUseCase.run(
                GetResetCodeInputStateUseCase.Param(inputBundle)
            )

        val passwordInputState =
            findInputState(
                inputStates,
                TelasaIdComponent.PASSWORD
            )

        // Same rule as for the reset code: only a Valid state counts as valid, and a null state
        // counts as invalid.
        sendAction(Action.PasswordValid(passwordInputState is TelasaIdComponentState.Valid))
        sendEvent(Effect.PasswordInputValidated(passwordInputState))
    }

    private suspend fun verifyRepeatPassword(repeatPassword: String, password: String) {
        // No rule bundle is passed; the repeat check needs only the two strings.
        val inputBundle = TelasaIdInputBundle(
            password = password,
            repeatPassword = repeatPassword,
            component = TelasaIdComponent.REPEAT_PASSWORD
        )
        val inputStates =
            getResetCodeInputStateUseCase.run(
                GetResetCodeInputStateUseCase.Param(inputBundle)
            )

        val repeatPasswordInputState =
            findInputState(
                inputStates,
                TelasaIdComponent.REPEAT_PASSWORD
            )

        sendAction(Action.RepeatPasswordValid(repeatPasswordInputState is TelasaIdComponentState.Valid))
        sendEvent(Effect.RepeatPasswordInputValidated(repeatPasswordInputState))
    }

    // Fills the checklist flags in State. Its reduce branch also sets isValidPassword from the
    // bundle, so this and verifyPassword both write that field, and whichever action is reduced
    // last wins.
    private suspend fun checkPasswordFormat(password: String) {
        val passwordRuleBundle = fetchPasswordRuleBundle(password)
        sendAction(Action.PasswordRuleBundleLoaded(passwordRuleBundle = passwordRuleBundle))
    }

    private suspend fun verifyChangePasswordInput(
        userName: String,
        resetCode: String,
        password: String,
        repeatPassword: String
    ) {
        // Runs before any rule or validation work. A password that is too long returns at once
        // with only PasswordTooLong and no State change.
        if (checkStringExceedMaxLengthUseCase.isTooLong(password)) {
            sendEvent(Effect.PasswordTooLong)
            return
        }
        val passwordRuleBundle = fetchPasswordRuleBundle(password)

        // NO_SPECIFY asks the use case to check every field in one pass, so the list can hold
        // states for the code, the password and the repeat.
        val inputBundle = TelasaIdInputBundle(
            password = password,
            repeatPassword = repeatPassword,
            emailVerificationCode = resetCode,
            passwordRuleBundle = passwordRuleBundle,
            component = TelasaIdComponent.NO_SPECIFY
        )
        val inputStates = getResetCodeInputStateUseCase.run(
            GetResetCodeInputStateUseCase.Param(inputBundle)
        )

        // StatsCheckUseCase decides from the whole list whether to go on. When it returns false,
        // InputsInvalid is sent and no reset call is made.
        val pass =
            ableToChangePasswordUseCase.run(StatsCheckUseCase.StatsParam(inputStates))
        if (!pass) {
            sendEvent(Effect.InputsInvalid(inputStates))
            return
        }

        // The repeated password is dropped here; it was needed only for validation.
        changePassword(userName, resetCode, password)
    }

    private suspend fun resendCode(userName: String) {
        // An empty user name does nothing: no request is made and no effect is sent.
        if (userName.isNotEmpty()) {
            val res =
                resetPasswordUseCase.run(AmplifyUserCheckUseCase.Param(userName))

            // Succeed sends ResendCodeSuccess, and Failure goes to handleError, which may send
            // nothing. Any other result is ignored.
            when (res) {
                is AuthResult.Succeed -> {
                    sendEvent(Effect.ResendCodeSuccess)
                }

                is AuthResult.Failure -> {
                    handleError(res.exception)
                }

                else -> {}
            }
        }
    }

    private suspend fun checkUserConfirmed() {
        // The use case takes no input, so Unit is passed.
        val confirmed = checkUserConfirmedUseCase.run(Unit)
        sendAction(Action.UserConfirmed(confirmed))
    }

    private suspend fun changePassword(userName: String, resetCode: String, password: String) {
        val res =
            confirmResetPasswordUseCase.run(
                ConfirmPasswordResetUseCase.Param(
                    username = userName,
                    newPassword = password,
                    confirmCode = resetCode
                )
            )

        // Success is stored as a State flag rather than an Effect, so it stays true after the
        // screen reads it. Failure logs the message and always sends GenericError, whatever the
        // cause, unlike resendCode, which can map to TooManyAttempts.
        when (res) {
            is AuthResult.Succeed -> {
                sendAction(Action.ChangePasswordSuccess)
            }

            is AuthResult.Failure -> {
                Logger.error(
                    TELASA_ID_RESET_CODE_VIEW_MODEL_TAG,
                    "Amplify failure: ${res.exception.message}"
                )
                sendEvent(Effect.Error.GenericError)
            }

            else -> {}
        }
    }

    private fun findInputState(
        inputs: List<TelasaIdComponentState>,
        component: TelasaIdComponent
    ): TelasaIdComponentState? {
        // Returns the first entry for the component, or null when there is none, for example when
        // the list is empty.
        return inputs.find { it.telasaIdComponent == component }
    }

    // The component is always PASSWORD, including on the submit path, so the bundle describes only
    // the password rules.
    private suspend fun fetchPasswordRuleBundle(password: String): PasswordRuleBundle {
        val params =
            GetPasswordRuleBundleUseCase.Param(
                password = password,
                component = TelasaIdComponent.PASSWORD
            )
        return getPasswordRuleBundleUseCase.run(params)
    }

    override suspend fun reduce(action: Action): State {
        // Each branch copies the current state and changes only its own fields; all other fields
        // keep their values.
        val oldState = state.value
        return when (action) {
            is Action.PasswordValid -> oldState.copy(isValidPassword = action.isValid)
            is Action.ResetCodeValid -> oldState.copy(isValidResetCode = action.isValid)
            is Action.RepeatPasswordValid ->
                oldState.copy(
                    isValidRepeatPassword = action.isValid
                )

            is Action.PasswordRuleBundleLoaded -> {
                // Each checklist flag takes its rule's passed value. For example, a bundle whose
                // special-character rule fails but whose other four pass gives four true flags and
                // containASpecialCharacterPass false. isValidPassword comes from the bundle's
                // isValid(), not from a PASSWORD component state.
                oldState.copy(
                    isValidPassword = action.passwordRuleBundle.isValid(),
                    containAnLowerCaseLetterPass =
                    action.passwordRuleBundle.lowerCaseRule.passed,
                    containAnUpperCaseLetterPass = action.passwordRuleBundle.upperCaseRule.passed,
                    containASpecialCharacterPass =
                    action.passwordRuleBundle.specialCharacterRule.passed,
                    containANumberPass = action.passwordRuleBundle.numberRule.passed,
                    haveAtLeast8CharactersPass = action.passwordRuleBundle.lengthRule.passed
                )
            }

            is Action.UserConfirmed -> oldState.copy(userHasBeenConfirmed = action.isConfirmed)
            is Action.ChangePasswordSuccess -> oldState.copy(changePasswordSuccess = true)
        }
    }

    // Only used by resendCode. Exceptions that are not AmplifyAuthException end with no effect.
    private suspend fun handleError(exception: Exception) {
        if (exception !is AmplifyAuthException) {
            // not auth error
            return
        }

        // Of all error types, only NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED produces an effect;
        // every other type falls through to the empty else.
        val errorType = ErrorType.getType(exception)
        when (errorType) {
            ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED -> {
                // Hit max number of maximum attempts
                sendEvent(Effect.Error.TooManyAttempts)
            }
            else -> {}
        }
    }
}
