/*
 * Runs a sign-up form in the MVI style. The UI sends Intentions, and handleIntention turns each
 * one into use-case calls. Results go out either as Actions, which reduce folds into the single
 * State, or as one-shot SignUpEffects for field checks, errors and success. Each single-field
 * check builds a TelasaIdInputBundle for one component and reports back only that component's
 * TelasaIdComponentState. A full submit passes a length gate, validates every input at once and
 * turns loading on. It then chains the duplicate-email check, the user-name lookup and the sign-up
 * call, and each end of that chain either turns loading off or switches to the load-error flag.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import analytics.EventTracker
import analytics.ScreenTracker
import jf.GoogleAnalyticsTracker
import app.auth.error.AmplifyAuthException
import app.content2.ApiResult
import app.login.ErrorType
import app.login.password.PasswordLengthChecker
import app.login.signup.DateFormatUseCase
import app.login.signup.EulaUseCase
import app.login.signup.GetDuplicateEmailUseCase
import app.login.signup.GetPasswordRuleBundleUseCase
import app.login.signup.GetSignUpInputStateUseCase
import app.login.signup.SignUpUseCase
import app.login.signup.StatsCheckUseCase
import app.login.usecase.GetSignUpUserNameUseCase
import app.mvi.MviViewModel
import auth.AuthResult
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.isOnlyType
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import password.validation.PasswordRuleBundle
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdInputBundle
import screen.ScreenName

/**
 * Gets every collaborator through the constructor and hands defaultDispatcher and a fresh default
 * State to MviViewModel.
 */
class TelasaIdSignUpViewModel(
    private val getDateStringUseCase: DateFormatUseCase,
    private val getPasswordRuleBundleUseCase: GetPasswordRuleBundleUseCase,
    private val checkSignUpButtonClickableUseCase: EulaUseCase,
    private val getSignUpInputStateUseCase: GetSignUpInputStateUseCase,
    private val ableToExecuteUseCase: StatsCheckUseCase,
    private val getDuplicateEmailIdUseCase: GetDuplicateEmailUseCase,
    private val getSignUpUserNameUseCase: GetSignUpUserNameUseCase,
    private val signUpUseCase: SignUpUseCase,
    private val checkStringExceedMaxLengthUseCase: PasswordLengthChecker,
    private val sendScreenLogUseCase: ScreenTracker,
    private val sendEventLogUseCase: EventTracker,
    private val defaultDispatcher: CoroutineDispatcher,
) : MviViewModel<TelasaIdSignUpViewModel.Intention, TelasaIdSignUpViewModel.Action, TelasaIdSignUpViewModel.State, TelasaIdSignUpViewModel.SignUpEffect>(
defaultDispatcher,
    State()
) {

    companion object {}

    /**
     * The date parts start at -1, meaning no date picked yet. The five password-rule flags start
     * as null, so a checklist can tell "not checked yet" apart from "failed".
     */
    data class State(
        val month : Int = -1,
        val year : Int = -1,
        val day : Int = -1,
        val birthString : String = "",
        val signUpSuccess : Boolean = false,
        val containAnLowerCaseLetterPass : Boolean? = null,
        val containAnUpperCaseLetterPass : Boolean? = null,
        val containASpecialCharacterPass : Boolean? = null,
        val containANumberPass : Boolean? = null,
        val haveAtLeast8CharactersPass : Boolean? = null,
        val signUpButtonClickable : Boolean = false,
        val signInSuccess : Boolean = false,
        val showLoading : Boolean = false,
        val showLoadError : Boolean = false,
    )

    /**
     * Actions are the only input to reduce, and each one replaces one slice of State.
     */
    sealed class Action {
        class BirthdateChanged(
            val year: Int,
            val month: Int,
            val day: Int,
            val birthdayString: String
        ) : Action()
        class PasswordRulesUpdated(val passwordRuleBundle: PasswordRuleBundle) : Action()
        class SignUpButtonClickable(val clickable : Boolean) : Action()
        object ShowLoadError : Action()
        class ShowLoading(val enable : Boolean) : Action()
    }

    /**
     * Requests from the UI, routed by handleIntention. A SignUpRequest runs the duplicate-email
     * check unless skipDuplicateEmailIdChecking is set.
     */
    sealed class Intention {
        class BirthdateInput(val year : Int, val month : Int, val day : Int) : Intention()
        class PasswordInput(val password : String) : Intention()
        class SignUpRequest(
            val email : String,
            val password : String,
            val repeatedPassword : String,
            val birthdateStr : String,
            val skipDuplicateEmailIdChecking : Boolean = false
        ) : Intention()
        class PasswordVerify(val password : String) : Intention()
        class RepeatPasswordInput(val password : String , val repeatPassword : String) : Intention()
        class EulaSelected(val selected : Boolean) : Intention()
        object SignUpClick : Intention()
        class EmailInput(val email : String) : Intention()
        data class SendScreenLog(
            val screenType : ScreenName? = null,
            val map : Map<GoogleAnalyticsTracker.DimensionKey, String>? = null
        ) : Intention()
        data class SendEventLog(
            val action : String,
            val screenType: ScreenName? = null,
            val label: String? = null,
            val data: Any? = null
        ) : Intention()
    }

    /**
     * Effects are one-shot events for the UI, as opposed to State, which persists.
     */
    sealed class SignUpEffect {
        /**
         * Each of these is emitted from one specific branch of the submit chain or of the Amplify
         * failure mapping.
         */
        sealed class SignUpError : SignUpEffect() {
            data class DuplicateEmailIDError(
                val emailIds: List<DuplicateEmailType>?,
            ) : SignUpError()

            data class AmplifyError(
                val exception: Exception,
            ) : SignUpError()

            object UsernameAlreadyExistsError : SignUpError()

            object OperationLimitExceededError : SignUpError()

            object UnknownError : SignUpError()

        }

        class SignUpSucceeded(
            val userName: String,
            val email: String,
            val password: String,
        ) : SignUpEffect()

        /**
         * Carries the whole list from the combined check, so the UI can mark every invalid field
         * at once.
         */
        class SignUpInputsValidated(val signUpInputs : List<TelasaIdComponentState>) : SignUpEffect()
        /**
         * The per-field effects carry a nullable state because the lookup helpers return null when
         * the use case gives no entry for that component.
         */
        class BirthdateValidated(val birthdateInputState: TelasaIdComponentState?) : SignUpEffect()
        class PasswordValidated(val passwordInputState: TelasaIdComponentState?) : SignUpEffect()
        class RepeatPasswordValidated(val repeatPasswordInputState: TelasaIdComponentState?) : SignUpEffect()
        object NavigateToNext : SignUpEffect()
        class EmailValidated(val emailInputState: TelasaIdComponentState?) : SignUpEffect()

    }

    /**
     * Each branch copies state.value, so every field an Action does not name keeps its current
     * value.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.BirthdateChanged -> state.value.copy(
                month = action.month,
                year = action.year,
                day = action.day,
                birthString = action.birthdayString
            )
            is Action.PasswordRulesUpdated -> {
                // Each flag mirrors passed of its rule, so the checklist always reflects the
                // latest password sent.
                state.value.copy(
                    containAnLowerCaseLetterPass = action.passwordRuleBundle.lowerCaseRule.passed,
                    containAnUpperCaseLetterPass = action.passwordRuleBundle.upperCaseRule.passed,
                    containASpecialCharacterPass = action.passwordRuleBundle.specialCharacterRule.passed,
                    containANumberPass = action.passwordRuleBundle.numberRule.passed,
                    haveAtLeast8CharactersPass = action.passwordRuleBundle.lengthRule.passed
                )
            }
            is Action.SignUpButtonClickable -> {
                // The flag comes straight from EulaUseCase, so the button's enabled state follows
                // that use case's decision, not the checkbox alone.
                state.value.copy(signUpButtonClickable = action.clickable)
            }
            is Action.ShowLoading -> {
                // Turning loading on or off also clears any earlier load error, so a retried
                // submit hides the old error.
                state.value.copy(showLoading = action.enable, showLoadError = false)
            }
            is Action.ShowLoadError -> {
                // A load failure always stops the spinner, so the UI never shows loading and the
                // error at the same time.
                state.value.copy(showLoading = false, showLoadError = true)
            }
        }
    }

    /**
     * The when is exhaustive over the sealed Intention class, so adding a new Intention forces a
     * branch here.
     */
    override suspend fun handleIntention(intention : Intention) {
        return when (intention) {
            is Intention.BirthdateInput -> {
                // Arrives with a month from the picker, which getBirthDateString shifts before
                // formatting.
                getBirthDateString(
                   intention.year,
                   intention.month,
                   intention.day,
                )
            }

            is Intention.PasswordInput -> {
                // Only refreshes the live rule checklist in State; unlike PasswordVerify, it emits
                // no validation effect.
                checkPasswordFormat(intention.password)
            }

            is Intention.EulaSelected -> {
                checkSignUpButtonState(intention.selected)
            }

            is Intention.SignUpRequest -> {
                verifySignUpInput(
                    intention.email,
                    intention.birthdateStr,
                    intention.password,
                    intention.repeatedPassword,
                    intention.skipDuplicateEmailIdChecking
                )
            }
            is Intention.EmailInput -> {
                verifyEmail(intention.email)
            }
            is Intention.PasswordVerify -> {
                verifyPassword(intention.password)
            }
            is Intention.RepeatPasswordInput -> {
                // The arguments are passed repeat-first to match verifyRepeatPassword's parameter
                // order.
                verifyRepeatPassword(intention.repeatPassword,intention.password)
            }

            is Intention.SignUpClick -> sendEvent(SignUpEffect.NavigateToNext)

            is Intention.SendScreenLog -> sendScreenLog(intention.screenType, intention.map)
            is Intention.SendEventLog -> sendEvent(intention.action, intention.screenType, intention.label, intention.data)
        }
    }

    /**
     * Called during a submit while loading is already on. Each branch must therefore end in a
     * sign-up, in ShowLoading(false) or in ShowLoadError.
     */
    private suspend fun checkEmailDuplicate(email: String, birthdateStr: String, password: String){
        when (val result = getDuplicateEmailIdUseCase.checkDuplicateEmail(email)) {
            is ApiResult.Success -> {
                // Examples: null or empty goes on to sign-up; [TELASA_ID] passes isOnlyType and
                // goes on; [TELASA_ID, another type] stops with DuplicateEmailIDError.
                val duplicatedEmailIds = result.data
                if (!duplicatedEmailIds.isNullOrEmpty() && !duplicatedEmailIds.isOnlyType(DuplicateEmailType.TELASA_ID)) { // メールアドレスの重複エラー
                    sendAction(Action.ShowLoading(false))
                    sendEvent(SignUpEffect.SignUpError.DuplicateEmailIDError(duplicatedEmailIds))
                } else { // TelasaIdのみ　メールアドレスの重複なし
                    getUserName(
                        email = email,
                        birthdateStr = birthdateStr,
                        password = password,
                    )
                }
            }
            is ApiResult.Failure -> {sendAction(Action.ShowLoadError)}
        }
    }

    /**
     * On success, the fetched name becomes the userName for signUp. Every failure, whatever its
     * cause, is reported as UsernameAlreadyExistsError after loading is turned off.
     */
    private suspend fun getUserName(email: String, birthdateStr: String, password: String) {
        when (val result = getSignUpUserNameUseCase.run(GetSignUpUserNameUseCase.Params(email = email))) {
            is ApiResult.Success -> signUp(result.data,email,birthdateStr,password)
            is ApiResult.Failure -> {
                sendAction(Action.ShowLoading(false))
                sendEvent(SignUpEffect.SignUpError.UsernameAlreadyExistsError)
            }
        }
    }

    /**
     * Formats the date, validates only the BIRTHDATE component, emits that result, then stores
     * both the raw parts and the formatted string.
     */
    private suspend fun getBirthDateString(year : Int, month: Int, day : Int){
        //Monthの値はここで+1
        val birthdayString =
            getDateStringUseCase.run(DateFormatUseCase.Param(year = year, month = month + 1, day = day))
        // Validates the formatted string, not the raw parts.
        val birthdateInputState = getSignUpInputStateUseCase.run(
            GetSignUpInputStateUseCase.Param(
                TelasaIdInputBundle(
                    birthdate = birthdayString,
                    component = TelasaIdComponent.BIRTHDATE
                )
            )
        ).findBirthdateInputState()

        // The effect is sent before the Action, so the UI receives the validation result before
        // State gets the new date.
        sendEvent(SignUpEffect.BirthdateValidated(
            birthdateInputState = birthdateInputState
        ))

        // Stores the unshifted month. For example, a picker month of 0 is saved as 0 while the
        // formatter was given 1, so State can feed the picker back as it was.
        sendAction(Action.BirthdateChanged(year, month, day, birthdayString))
    }

    /**
     * The four helpers below each return the first entry for their component, or null if the list
     * has none.
     */
    private fun List<TelasaIdComponentState>.findBirthdateInputState() = this.find {
        it.telasaIdComponent == TelasaIdComponent.BIRTHDATE
    }

    private fun List<TelasaIdComponentState>.findPassWordInputState() = this.find {
        it.telasaIdComponent == TelasaIdComponent.PASSWORD
    }

    private fun List<TelasaIdComponentState>.findRepeatPassWordInputState() = this.find {
        it.telasaIdComponent == TelasaIdComponent.REPEAT_PASSWORD
    }

    private fun List<TelasaIdComponentState>.findEmailState() = this.find {
        it.telasaIdComponent == TelasaIdComponent.EMAIL
    }

    /**
     * Computes the rule bundle and maps each rule's passed value into a State flag via reduce.
     */
    private suspend fun checkPasswordFormat(password: String) {
        sendAction(Action.PasswordRulesUpdated(getPasswordRules(password)))
    }

    /**
     * EulaUseCase decides clickability from the checkbox value, and the result goes into State
     * unchanged.
     */
    private suspend fun checkSignUpButtonState(eulaChecked : Boolean) {
        sendAction(Action.SignUpButtonClickable(
            checkSignUpButtonClickableUseCase.run(EulaUseCase.Param(eulaChecked))))
    }

    /**
     * Every failure is logged, clears loading and emits an error effect. Exceptions other than
     * AmplifyAuthException are emitted as UnknownError.
     */
    private suspend fun onAmplifyResponseFailure(exception : Exception) {
        // The same tag is used for every Amplify failure log line.
        val tag = "TelasaIdSignUpViewModel"
        val strError = exception.message
        val strCause = exception.cause?.message
        // A null message or cause prints as the text "null" in Kotlin string templates, so the log
        // line always has both parts.
        Logger.log(tag, "[Amplify] Error: $strError Cause: $strCause")

        // Every path below turns loading off first, because the submit chain turned it on before
        // calling signUp.
        if (exception is AmplifyAuthException) {
            sendAction(Action.ShowLoading(false))
            // ErrorType.getType picks the category. Categories not listed here carry the original
            // exception inside AmplifyError so the UI can inspect it.
            when (ErrorType.getType(exception)) {
                ErrorType.USERNAME_ALREADY_EXISTS_IN_THE_SYSTEM -> {
                    sendEvent(SignUpEffect.SignUpError.UsernameAlreadyExistsError)
                }
                ErrorType.NUMBER_OF_ALLOWED_OPERATION_HAS_EXCEEDED -> {
                    sendEvent(SignUpEffect.SignUpError.UnknownError)
                }
                else -> {
                    sendEvent(SignUpEffect.SignUpError.AmplifyError(exception))
                }
            }
        } else {
            // Any exception that is not an AmplifyAuthException collapses into UnknownError,
            // without further detail.
            sendAction(Action.ShowLoading(false))
            sendEvent(SignUpEffect.SignUpError.UnknownError)
        }

    }

    /**
     * Always builds the rules for the PASSWORD component, and is shared by the live checklist,
     * field validation and the full submit.
     */
    private suspend fun getPasswordRules(password: String): PasswordRuleBundle {
        return getPasswordRuleBundleUseCase.run(
            GetPasswordRuleBundleUseCase.Param(TelasaIdComponent.PASSWORD, password = password)
        )
    }

    /**
     * The last step of the submit chain. Success turns loading off and passes userName, email and
     * password on in SignUpSucceeded. A failure is handed to onAmplifyResponseFailure.
     */
    private suspend fun signUp(userName: String, email: String, birthdayString: String, password: String) {
        when (val result = signUpUseCase.run(
            SignUpUseCase.Param(
                userName = userName,
                email = email,
                password = password,
                birthdate = birthdayString
            )
        )) {
            is AuthResult.Succeed -> {
                sendAction(Action.ShowLoading(false))
                sendEvent(SignUpEffect.SignUpSucceeded(userName, email, password))
            }
            is AuthResult.Failure -> {
                onAmplifyResponseFailure(result.exception)
            }
        }
    }
    /**
     * Sends both passwords in one bundle so the use case can compare them for the REPEAT_PASSWORD
     * component.
     */
    private suspend fun verifyRepeatPassword(
        repeatPassword: String,
        password : String
    ) {
        // The result may hold entries for several components, so only the REPEAT_PASSWORD entry is
        // picked out below.
        val signUpInputs = getSignUpInputStateUseCase.run(
            GetSignUpInputStateUseCase.Param(
                TelasaIdInputBundle(
                    password = password,
                    repeatPassword = repeatPassword,
                    component = TelasaIdComponent.REPEAT_PASSWORD
                )
            )
        )

        sendEvent(SignUpEffect.RepeatPasswordValidated(
            signUpInputs.findRepeatPassWordInputState()
        ))
    }

    /**
     * Builds the rule bundle first so the PASSWORD input state can reflect the rules. It does not
     * touch the checklist flags in State.
     */
    private suspend fun verifyPassword(password: String) {
        val passwordRuleBundle = getPasswordRules(password)
        val signUpInputs = getSignUpInputStateUseCase.run(
            GetSignUpInputStateUseCase.Param(
                TelasaIdInputBundle(
                    password = password,
                    passwordRuleBundle = passwordRuleBundle,
                    component = TelasaIdComponent.PASSWORD
                )
            )
        )

        sendEvent(SignUpEffect.PasswordValidated(
            signUpInputs.findPassWordInputState()
        ))
    }


    /**
     * Validates only the EMAIL component. No duplicate check runs here; that happens only on
     * submit.
     */
    private suspend fun verifyEmail(email: String) {
        val signUpInputs = getSignUpInputStateUseCase.run(
            GetSignUpInputStateUseCase.Param(
                TelasaIdInputBundle(
                    email = email,
                    component = TelasaIdComponent.EMAIL
                )
            )
        )

        sendEvent(SignUpEffect.EmailValidated(
            signUpInputs.findEmailState()
        ))
    }

    /**
     * The order matters: length gate, combined validation, loading on, then the network chain.
     * Early exits happen before loading is shown, so they have nothing to reset.
     */
    private suspend fun verifySignUpInput(
        email: String,
        birthdateStr: String,
        password: String,
        repeatPassword: String,
        skipDuplicateEmailIdChecking : Boolean
    ) {
        // Runs before any rule or validation work. For example, a password that
        // PasswordLengthChecker finds too long stops here with OperationLimitExceededError and
        // never reaches the network.
        if (checkStringExceedMaxLengthUseCase.isTooLong(password)) {
            sendEvent(SignUpEffect.SignUpError.OperationLimitExceededError)
            return
        }

        val passwordRuleBundle = getPasswordRules(password)
        // NO_SPECIFY asks the use case to validate every field in one call, unlike the
        // single-component checks above.
        val signUpInputStates = getSignUpInputStateUseCase.run(
            GetSignUpInputStateUseCase.Param(
                TelasaIdInputBundle(
                    email = email,
                    birthdate = birthdateStr,
                    password = password,
                    repeatPassword = repeatPassword,
                    passwordRuleBundle = passwordRuleBundle,
                    component = TelasaIdComponent.NO_SPECIFY
                )
            )
        )

        // StatsCheckUseCase reduces the per-field states to one go/no-go boolean.
        val isSignUpInputsValid = ableToExecuteUseCase.run(
            StatsCheckUseCase.StatsParam(
                signUpInputStates
            )
        )

        // When any field fails, the full state list is emitted and nothing else happens; loading
        // stays off.
        if (!isSignUpInputsValid) {
            sendEvent(SignUpEffect.SignUpInputsValidated(
                signUpInputStates
            ))
            return
        }

        // Loading turns on only once all inputs are valid, just before the first network call.
        sendAction(Action.ShowLoading(true))

        // With skipDuplicateEmailIdChecking set, the flow jumps straight to the user-name lookup.
        if (!skipDuplicateEmailIdChecking) {
            checkEmailDuplicate(email, birthdateStr, password)
        }
        else {
            getUserName(email, birthdateStr, password)
        }
    }

    /**
     * Falls back to SIGNUP_PAGE when no screen is given; the dimension map is passed on as is,
     * even when null.
     */
    private fun sendScreenLog(
        screenType: ScreenName?,
        map: Map<GoogleAnalyticsTracker.DimensionKey, String>?,
    ) {
        sendScreenLogUseCase.trackScreen(ScreenTracker.ScreenParams(
            screenName = screenType ?: ScreenName.SIGNUP_PAGE,
            map = map
        ))
    }

    /**
     * This overload differs from the one-argument sendEvent used for effects only by its parameter
     * list. It logs an analytics event and changes neither State nor effects.
     */
    private fun sendEvent(
        action: String,
        screenType: ScreenName?,
        label: String?,
        data: Any?
    ) {
        // The screen name falls back to SIGNUP_PAGE; action, label and data are passed through
        // unchanged.
        sendEventLogUseCase.track(EventTracker.EventParams(
            screenName = screenType ?: ScreenName.SIGNUP_PAGE,
            action = action,
            label = label,
            data = data
        ))
    }

}
