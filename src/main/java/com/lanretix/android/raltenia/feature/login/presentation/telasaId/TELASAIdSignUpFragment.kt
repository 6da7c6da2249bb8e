/*
 * Runs a sign-up form: it reads the fields through the view binding, turns each user action into
 * an Intention for TelasaIdSignUpViewModel, and renders two flows that come back, a State stream
 * applied by applyState and a one-shot SignUpEffect stream handled by handleEvent. Each field is
 * checked when it loses focus, the password rule hints follow each password edit, and the submit
 * button sends one SignUpRequest built from all four fields. The binding exists only between
 * onCreateView and onDestroyView, so every helper that touches it must run while the view is
 * alive. Errors appear as field errors on the input layouts, as a retry header, or as dialogs
 * hosted by the activity.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.content.ui.DatePickerFragment
import app.coroutine.debounce
import app.login.injection.TelasaIdSignUpFragmentBase
import app.ui.binding.SignUpFormBinding
import app.util2.isJapanese
import extensions.isAttached
import extensions.collectFlowWhenStart
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdComponentState.Duplicate
import password.validation.TelasaIdComponentState.Empty
import password.validation.TelasaIdComponentState.InvalidFormat
import password.validation.TelasaIdComponentState.Mismatch
import password.validation.TelasaIdComponentState.Valid

import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.emailTypesString
import com.lanretix.android.raltenia.feature.login.data.model.isOnlyType
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdSignUpViewModel.SignUpEffect
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdSignUpViewModel.Intention
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdSignUpViewModel.State

import java.util.Locale

import app.raltenia.playback.DialogHelper
import app.raltenia.playback.KeyboardUtil.hideKeyboard
import screen.ScreenName

/**
 * Listeners and link spans are set in onStart, so they are set again each time the fragment
 * starts. Flow collection is set up once per view, in onViewCreated.
 */
class TELASAIdSignUpFragment : TelasaIdSignUpFragmentBase() {

    /**
     * Backing field for the view binding. It is null before onCreateView and after onDestroyView.
     */
    private var _binding: SignUpFormBinding? = null
    /**
     * Throws while _binding is null, so every listener, span click and flow callback that reads it
     * must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * The viewModels delegate scopes this to the fragment, so form state outlives a recreated
     * view.
     */
    private val viewModel by viewModels<TelasaIdSignUpViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Passes false for attach because the fragment manager adds the returned root to the
        // container itself.
        _binding = SignUpFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy can be collected while the fragment
        // instance may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts collecting state and effects against the newly created view.
        bindViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not once per creation.
        AnalyticsTracker.trackScreen(ScreenName.SIGNUP_PAGE, activity, this)
    }

    override fun onStart() {
        super.onStart()
        // Views are wired here because spans and listeners need a context and a live binding.
        setupViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the dimension again so the margin follows the resource for the new configuration.
        updateBannerMargin()
    }

    // region Private

    companion object {}

    private fun setupViews() {
        // Returns without wiring anything when the fragment is detached. The span builders below
        // need this context for their colours.
        val context = context ?: return

        updateBannerMargin()

        // Hide the keyboard when the background is tapped
        binding.formRoot.setOnClickListener { onBackClick() }
        // Forwards both checking and unchecking to the view model.
        binding.termsCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onEulaCheckedChanged(isChecked)
        }

        // Only afterTextChanged does work. Each edit of nameInput sends its whole text as a
        // PasswordInput intention, and a null Editable becomes an empty string.
        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.sendIntention(Intention.PasswordInput(s?.toString().orEmpty()))
            }
        })

        // Setup terms and sign in text with clickable links
        binding.termsText.apply {
            // Without LinkMovementMethod, the ClickableSpans set by buildTermsSpan would not
            // receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = buildTermsSpan(context)
        }
        // errorText carries the sign-in link built by buildSignInSpan, not an error message.
        binding.errorText.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = buildSignInSpan(context)
        }

        // Setup submit button
        val onSubmitClick = debounce(scope = lifecycleScope) { _: View ->
            if (!isAttached()) return@debounce
            // The isAttached check above skips submission if the fragment is no longer attached by
            // the time the wrapped handler runs.
            submitSignUp()
        }
        // Routes taps through the debounced handler instead of calling submitSignUp directly.
        binding.submitButton.setOnClickListener { onSubmitClick(it) }

        // Focus listeners
        binding.passwordInput.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> onEmailFocusChange(hasFocus) }
        // emailInput is filled through the date picker and is read elsewhere as the birthdate
        // string.
        binding.emailInput.setOnClickListener {
            onBirthDateClick()
        }
        // Focus changes on nameInput drive password validation.
        binding.nameInput.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> onPasswordFocusChange(hasFocus) }
        // Focus changes on phoneInput drive the repeat-password check.
        binding.phoneInput.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                onRepeatPasswordFocusChange(hasFocus)
            }
    }

    // region User Actions

    private fun onBackClick() {
        hideKeyboard(activity)
    }

    /**
     * Sends the new value on every change, but logs a click event only when the box becomes
     * checked.
     */
    private fun onEulaCheckedChanged(checked: Boolean) {
        viewModel.sendIntention(Intention.EulaSelected(checked))
        if (checked) {
            ScreenLogger.trackEvent(ScreenName.SIGNUP_PAGE, "click_eula_checkbox")
        }
    }

    /**
     * Gaining focus clears the field's stale error and sends nothing. Losing focus sends
     * passwordInput's text as the email to be validated.
     */
    private fun onEmailFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordInputLayout.error = null
            return
        }

        val emailInput = binding.passwordInput.text.toString()
        viewModel.sendIntention(
            Intention.EmailInput(
                email = emailInput,
            ),
        )
    }

    /**
     * Clears the birthdate field's error before the picker opens.
     */
    private fun onBirthDateClick() {
        binding.emailInputLayout.error = null

        DatePickerFragment().apply {
            // The picked year, month and day go to the view model. applyState later writes a
            // non-empty birthString back into this field.
            setOnDatePickListener { year, month, day ->
                viewModel.sendIntention(Intention.BirthdateInput(year, month, day))
            }
            // Seeds the picker with the field's current text, so reopening starts from the last
            // chosen date.
            setDate(binding.emailInput.text.toString())
        }.show(childFragmentManager, "datePicker")
    }

    /**
     * Losing focus sends nameInput's text for password validation. Gaining focus only clears
     * phoneInputLayout's error.
     */
    private fun onPasswordFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            binding.phoneInputLayout.error = null
            return
        }

        val password = binding.nameInput.text.toString()
        viewModel.sendIntention(
            Intention.PasswordVerify(
                password = password,
            ),
        )
    }

    /**
     * Sends both texts on blur, so the view model can compare the repeat value against the current
     * password.
     */
    private fun onRepeatPasswordFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            binding.confirmInputLayout.error = null
            return
        }

        val password = binding.nameInput.text.toString()
        val repeatPassword = binding.phoneInput.text.toString()
        viewModel.sendIntention(
            Intention.RepeatPasswordInput(
                password = password,
                repeatPassword = repeatPassword,
            ),
        )
    }

    /**
     * Retries with whatever the fields hold at the time of the tap, not with the values from the
     * failed attempt.
     */
    private fun onErrorRetryClick() {
        submitSignUp()
    }

    // endregion

    // region Data / Expand
    private fun updateBannerMargin() {
        // Passes the dimension read from resources, so the value follows the current
        // configuration.
        binding.setProgress(resources.getDimension(R.dimen.telasa_id_banner_margin_top))
    }

    // endregion

    // region State Binding
    private fun bindViewModel() {
        // Both streams are collected through collectFlowWhenStart, with applyState receiving State
        // and handleEvent receiving SignUpEffect.
        collectFlowWhenStart(viewModel.state, ::applyState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    private fun showErrorView() {
        // Makes the header visible and turns its message into a retry trigger that resubmits the
        // form.
        binding.headerSection.apply {
            root.isVisible = true
            message.setOnClickListener { onErrorRetryClick() }
        }
    }

    /**
     * Shows a dialog only when the host is a TelasaIdActivity. In any other host nothing appears
     * and the action never runs.
     */
    private fun showErrorDialog(title: String?, message: String?, action: (() -> Unit)? = null) {
        (activity as? TelasaIdActivity)?.showErrorDialog(
            title = title,
            msg = message,
            onConfirm = action,
        )
    }

    private fun showDuplicateEmailDialog(duplicateTypes: List<DuplicateEmailType>?) {
        // A null list gives a null string, which then goes into the generic message below.
        val duplicateTypeString = duplicateTypes?.emailTypesString(requireContext())

        // "Already registered" dialog back to Sign in
        val contentMessage =
            if (duplicateTypes?.isOnlyType(DuplicateEmailType.APPLE_ID) == true) {
                // A list made only of APPLE_ID uses a dedicated message that takes no type list.
                getString(
                    R.string.telasa_id_sign_up_duplicate_email_id_dialog_content_with_apple_id,
                )
            } else {
                // Every other case formats the message with the joined type names.
                getString(
                    R.string.telasa_id_sign_up_duplicate_email_id_dialog_content,
                    duplicateTypeString,
                )
            }
        // The negative button leads to sign in and the positive button continues the sign-up.
        val alertDialog = DialogHelper.createDialog(
            context = requireActivity(),
            title = getString(R.string.telasa_id_sign_up_duplicate_email_id_dialog_title),
            msg = contentMessage,
            negPair = getString(R.string.sign_in) to {
                // Logs the button tap and then sends SignUpClick.
                viewModel.sendIntention(
                    Intention.SendEventLog(
                        "click_login_button",
                        ScreenName.TELASAID_CHECK_DOUBLE_EMAIL_DIALOG,
                    ),
                )
                viewModel.sendIntention(Intention.SignUpClick)
            },
            posPair = getString(R.string.telasa_id_sign_up_duplicate_email_id_dialog_button_ok) to {
                viewModel.sendIntention(
                    Intention.SendEventLog(
                        "click_continue_button",
                        ScreenName.TELASAID_CHECK_DOUBLE_EMAIL_DIALOG,
                    ),
                )
                // Resends the same field mapping as submitSignUp, with
                // skipDuplicateEmailIdChecking set so the duplicate check is skipped this time.
                viewModel.sendIntention(
                    Intention.SignUpRequest(
                        email = binding.passwordInput.text.toString(),
                        password = binding.nameInput.text.toString(),
                        repeatedPassword = binding.phoneInput.text.toString(),
                        birthdateStr = binding.emailInput.text.toString(),
                        skipDuplicateEmailIdChecking = true,
                    ),
                )
            },
        )
        alertDialog.show()

        // The screen log is sent after the dialog is shown.
        viewModel.sendIntention(
            Intention.SendScreenLog(ScreenName.TELASAID_CHECK_DOUBLE_EMAIL_DIALOG),
        )
    }

    /**
     * Returns when there is no context, because updatePasswordHint needs one to resolve colours
     * and drawables.
     */
    private fun applyState(state: State) {
        val context = this.context ?: return

        with(binding) {
            // The loading footer and the error header follow the state flags on every emission.
            footerSection.root.isVisible = state.showLoading
            headerSection.root.isVisible = state.showLoadError

            // Attaches the retry click each time the error state is applied.
            if (state.showLoadError) {
                showErrorView()
            }

            // An empty birthString leaves the field as it is, so an empty state does not wipe text
            // already in the field.
            if (state.birthString.isNotEmpty()) {
                emailInputLayout.editText?.text = Editable.Factory.getInstance().newEditable(
                    state.birthString,
                )
            }

            // Each password rule flag is nullable. Null leaves its hint untouched, and true or
            // false colours the paired label and icon.
            state.containAnLowerCaseLetterPass?.let { valid ->
                updatePasswordHint(
                    labelView = birthLabel,
                    iconView = genderIcon,
                    isValid = valid,
                    context = context,
                )
            }

            state.containAnUpperCaseLetterPass?.let { valid ->
                updatePasswordHint(
                    labelView = regionLabel,
                    iconView = phoneIcon,
                    isValid = valid,
                    context = context,
                )
            }
            state.containANumberPass?.let { valid ->
                updatePasswordHint(
                    labelView = nameHint,
                    iconView = birthIcon,
                    isValid = valid,
                    context = context,
                )
            }
            state.containASpecialCharacterPass?.let { valid ->
                updatePasswordHint(
                    labelView = genderLabel,
                    iconView = regionIcon,
                    isValid = valid,
                    context = context,
                )
            }
            state.haveAtLeast8CharactersPass?.let { valid ->
                updatePasswordHint(
                    labelView = nameLabel,
                    iconView = nameIcon,
                    isValid = valid,
                    context = context,
                )
            }

            // The submit button is enabled only while the state says sign-up can be clicked.
            submitButton.isEnabled = state.signUpButtonClickable
        }
    }

    /**
     * Makes the icon visible, shows a check or a cross, and colours the label with the success or
     * error colour. For example, isValid false gives ic_sharp_clear_24 with text_error.
     */
    private fun updatePasswordHint(
        labelView: TextView,
        iconView: ImageView,
        isValid: Boolean,
        context: Context,
    ) {
        // Both drawables are loaded on each call, and only one of them is used.
        val checkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_24)
        val clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sharp_clear_24)

        with(iconView) {
            isVisible = true
            labelView.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isValid) R.color.text_success else R.color.text_error,
                ),
            )
            setImageDrawable(if (isValid) checkDrawable else clearDrawable)
        }
    }

    /**
     * Maps each one-shot effect to a field error, a navigation step, a dialog, or finishing the
     * activity.
     */
    private fun handleEvent(event: SignUpEffect) {
        when (event) {
            is SignUpEffect.EmailValidated -> event.emailInputState?.let(::showFieldError)
            is SignUpEffect.BirthdateValidated -> event.birthdateInputState?.let(::showFieldError)
            is SignUpEffect.PasswordValidated -> event.passwordInputState?.let(::showFieldError)
            is SignUpEffect.RepeatPasswordValidated -> event.repeatPasswordInputState?.let(::showFieldError)
            is SignUpEffect.SignUpInputsValidated -> {
                // Applies every state in the list in order. A later state for the same layout
                // overwrites an earlier one.
                event.signUpInputs.forEach(::showFieldError)
            }

            is SignUpEffect.SignUpSucceeded -> {
                // Passes the email and userName from the effect to the verification destination.
                val direction =
                    TelasaIdSignUpDirections.toVerification(
                        email = event.email,
                        userName = event.userName,
                    )
                findNavController().navigate(direction)
            }

            is SignUpEffect.SignUpError.UsernameAlreadyExistsError -> {
                // This error is shown on the email layout, using the message mapped for
                // Duplicate.
                showFieldError(Duplicate(TelasaIdComponent.EMAIL))
            }

            is SignUpEffect.SignUpError.UnknownError -> {
                // Uses the email_limit_exceeded title and content strings and adds no action.
                showErrorDialog(
                    title = context?.getString(R.string.email_limit_exceeded_title),
                    message = context?.getString(R.string.email_limit_exceeded_content),
                )
            }

            is SignUpEffect.SignUpError.DuplicateEmailIDError -> {
                // The effect's emailIds list decides which duplicate message is shown.
                showDuplicateEmailDialog(event.emailIds)
            }

            is SignUpEffect.SignUpError.OperationLimitExceededError -> {
                // The OK action only logs a click for the password-too-long dialog screen.
                showErrorDialog(
                    title = context?.getString(R.string.telasa_id_password_exceed_maximum_length_title),
                    message = context?.getString(R.string.telasa_id_password_exceed_maximum_length_message),
                    action = {
                        viewModel.sendIntention(
                            Intention.SendEventLog(
                                action = "click_ok_button",
                                screenType = ScreenName.SIGNUP_PAGE_PASSWORD_TOO_LONG_DIALOG,
                            ),
                        )
                    },
                )
            }

            is SignUpEffect.SignUpError.AmplifyError -> {
                // Prefers the message of the exception's cause and falls back to the exception's
                // own message.
                showErrorDialog(
                    title = getString(R.string.empty_or_error),
                    message = event.exception.cause?.message ?: event.exception.message,
                )
            }

            SignUpEffect.NavigateToNext -> {
                // Ends the host activity with RESULT_CANCELED.
                finishActivity()
            }
        }
    }

    /**
     * Sets or clears the error on the layout chosen by the state's type and component. For
     * example, an InvalidFormat for PASSWORD sets phoneInputLayout to password_invalid_format, and
     * a Valid for BIRTHDATE clears emailInputLayout.
     */
    private fun showFieldError(state: TelasaIdComponentState?) {
        if (state == null) return

        // Duplicate and Mismatch each map to a single layout, whatever component they carry.
        when (state) {
            is Duplicate -> binding.passwordInputLayout.error =
                getString(R.string.email_duplicate)

            is Empty -> when (state.component) {
                // EMAIL errors land on passwordInputLayout, which wraps the field sent as the
                // email.
                TelasaIdComponent.EMAIL -> binding.passwordInputLayout.error =
                    getString(R.string.email_no_input)

                // BIRTHDATE errors land on emailInputLayout, which wraps the date field.
                TelasaIdComponent.BIRTHDATE -> binding.emailInputLayout.error =
                    getString(R.string.birth_date_empty)

                // PASSWORD errors land on phoneInputLayout.
                TelasaIdComponent.PASSWORD -> binding.phoneInputLayout.error =
                    getString(R.string.password_no_input)

                // REPEAT_PASSWORD errors land on confirmInputLayout.
                TelasaIdComponent.REPEAT_PASSWORD -> binding.confirmInputLayout.error =
                    getString(R.string.password_repeat_no_input)

                else -> Unit
            }

            is InvalidFormat -> when (state.component) {
                // InvalidFormat uses the same layout mapping as Empty, with format messages.
                TelasaIdComponent.EMAIL -> binding.passwordInputLayout.error =
                    getString(R.string.sign_up_email_error_format)

                TelasaIdComponent.BIRTHDATE -> binding.emailInputLayout.error =
                    getString(R.string.birth_date_invalid_format)

                TelasaIdComponent.PASSWORD -> binding.phoneInputLayout.error =
                    getString(R.string.password_invalid_format)

                // The repeat field reuses the password format message.
                TelasaIdComponent.REPEAT_PASSWORD -> binding.confirmInputLayout.error =
                    getString(R.string.password_invalid_format)

                else -> Unit
            }

            is Valid -> when (state.component) {
                // Valid clears the error of the named field.
                TelasaIdComponent.EMAIL -> binding.passwordInputLayout.error = null
                // BIRTHDATE clears emailInputLayout, which wraps the date field.
                TelasaIdComponent.BIRTHDATE -> binding.emailInputLayout.error = null
                // PASSWORD clears phoneInputLayout.
                TelasaIdComponent.PASSWORD -> binding.phoneInputLayout.error = null
                // REPEAT_PASSWORD clears confirmInputLayout.
                TelasaIdComponent.REPEAT_PASSWORD -> binding.confirmInputLayout.error = null
                else -> Unit
            }

            is Mismatch -> binding.confirmInputLayout.error =
                getString(R.string.password_repeat_not_match)

            else -> Unit
        }
    }

    private fun finishActivity() {
        activity?.apply {
            // The result is set before finish so that it reaches the caller.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The local names here differ from the fields they read. passwordInput's text is sent as
     * email, nameInput's as password, phoneInput's as repeatedPassword, and emailInput's as
     * birthdateStr.
     */
    private fun submitSignUp() {
        val password = binding.passwordInput.text.toString()
        val name = binding.nameInput.text.toString()
        val repeatPassword = binding.phoneInput.text.toString()
        val email = binding.emailInput.text.toString()

        // The duplicate-email dialog's continue button sends the same mapping with the skip flag
        // set.
        viewModel.sendIntention(
            Intention.SignUpRequest(
                email = password,
                password = name,
                repeatedPassword = repeatPassword,
                birthdateStr = email,
            ),
        )

        // The click is logged after the request is sent, whatever its result.
        ScreenLogger.trackEvent(ScreenName.SIGNUP_PAGE, "click_signup_button")
    }
    // endregion

    // region
    private fun buildTermsSpan(context: Context): SpannableString {
        // Builds the terms text from four parts. Part two links to the terms page and part four to
        // the privacy page, and both get the orange colour.
        val part1 = getString(R.string.policy_wording_part1)
        val part2 = getString(R.string.policy_wording_part2)
        val part3 = getString(R.string.policy_wording_part3)
        val part4 = getString(R.string.policy_wording_part4)

        // Japanese wording puts the leading part at the end
        val isJapanese = Locale.getDefault().isJapanese()
        // With lengths 10, 5, 3 and 7 in non-Japanese order, the terms span covers 10 to 15 and
        // the privacy span covers 18 to 25. In Japanese order they cover 0 to 5 and 8 to 15.
        val spanText = SpannableString(
            if (isJapanese) {
                part2 + part3 + part4 + part1
            } else {
                part1 + part2 + part3 + part4
            },
        )

        val termsColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        // The click logs the tap and then opens the terms URL in the in-app webview destination.
        val termsClickSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_PAGE,
                    "click_terms_of_service_link",
                )
                findNavController().navigate(
                    TelasaIdSignUpDirections.toWebview(webUrl = getString(R.string.terms_of_service_url)),
                )
            }
        }
        if (isJapanese) {
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
            spanText.setSpan(termsClickSpan, 0, part2.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(termsColorSpan, 0, part2.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spanText.setSpan(
                termsColorSpan,
                part1.length,
                part1.length + part2.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spanText.setSpan(
                termsClickSpan,
                part1.length,
                part1.length + part2.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        val privacyColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                context,
                R.color.telasaOrange,
            ),
        )
        // Mirrors the terms click handler, but logs a different event and opens the privacy URL.
        val privacyClickSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_PAGE,
                    "click_privacy_policy_link",
                )
                findNavController().navigate(
                    TelasaIdSignUpDirections.toWebview(webUrl = getString(R.string.privacy_url)),
                )
            }
        }
        if (isJapanese) {
            spanText.setSpan(
                privacyClickSpan,
                part2.length + part3.length,
                part2.length + part3.length + part4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spanText.setSpan(
                privacyColorSpan,
                part2.length + part3.length,
                part2.length + part3.length + part4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        } else {
            spanText.setSpan(
                privacyColorSpan,
                part1.length + part2.length + part3.length,
                part1.length + part2.length + part3.length + part4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spanText.setSpan(
                privacyClickSpan,
                part1.length + part2.length + part3.length,
                part1.length + part2.length + part3.length + part4.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return spanText
    }

    /**
     * Builds two parts where only the second is coloured and clickable.
     */
    private fun buildSignInSpan(context: Context): SpannableString {
        val part1 = getString(R.string.sign_in_navigation_wording_part1)
        val part2 = getString(R.string.sign_in_navigation_wording_part2)
        val spanText = SpannableString(part1 + part2)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val clickSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(ScreenName.SIGNUP_PAGE, "click_goto_login_page_link")
                // Goes back up the navigation stack instead of to a fixed destination, so it
                // returns to whatever screen opened sign-up.
                findNavController().navigateUp()
            }
        }
        // The colour and click spans share the range from part1.length to the end. For example,
        // parts of 12 and 7 characters give a range of 12 to 19.
        spanText.setSpan(
            colorSpan,
            part1.length,
            part1.length + part2.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        spanText.setSpan(
            clickSpan,
            part1.length,
            part1.length + part2.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return spanText
    }
    // endregion
}
