/*
 * Runs the screen where a user enters an emailed reset code and a new password twice, then submits
 * them to change the password. Edits, focus changes and taps become Intention objects sent to
 * TelasaIdResetCodeViewModel; its state flow drives renderState (rule hints, button, navigation)
 * and its event flow drives handleEvent (field errors, snackbar, dialogs). onViewCreated starts
 * both collections, and onStart then wires the listeners, restarts the resend countdown and sends
 * CheckUserConfirmed. A LifecycleAwareTimer writes the countdown into errorText through onTick,
 * and onFinished swaps it for a clickable resend link that starts the countdown again. All view
 * access goes through _binding, which is set only between onCreateView and onDestroyView.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.analytics.SnackbarHelper
import app.coroutine.debounce
import app.login.injection.ForgotPasswordResetCodeArgs
import app.login.injection.TelasaIdForgetPasswordResetCodeFragmentBase
import app.ui.binding.ForgetPasswordResetCodeBinding
import app.util2.isJapanese
import app.util2.maskEmail
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.utils.LifecycleAwareTimer
import extensions.collectFlowWhenStart
import extensions.isAttached
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.TimerCallback
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import screen.ScreenName
import java.util.Locale

/**
 * Acts as its own TimerCallback: restartTimer passes this to LifecycleAwareTimer, so the timer's
 * onTick and onFinished calls land on the overrides at the bottom of the class.
 */
class TelasaIdForgetPasswordResetCodeFragment : TelasaIdForgetPasswordResetCodeFragmentBase(),
    TimerCallback {

    /**
     * userName goes with the resend and change-password intentions, and email is masked into the
     * intro message in bindViews.
     */
    private val navArgs: ForgotPasswordResetCodeArgs by navArgs()
    /**
     * Scoped to this fragment by viewModels(), so validation state outlives view recreation but
     * not the fragment.
     */
    private val viewModel: TelasaIdResetCodeViewModel by viewModels()

    /**
     * The snackbar is built on each ResendCodeSuccess. It is tied to the
     * resendCodeContent view that exists at that moment.
     */
    private val resendSnackbar get() = run {
        // Every read of this getter builds a new snackbar through requireContext() and binding, so
        // it may be read only while the fragment is attached and its view exists; it is anchored
        // on errorText, the same view that shows the countdown and the resend link.
        SnackbarHelper.showSnackbarWithResId(
            requireContext(),
            binding.errorText,
            null,
            R.string.resend_code_sent,
            SnackbarHelper.SnackbarDuration.LONG
        )
    }

    /**
     * Holds the running countdown so restartTimer can stop it before making a new one; null until
     * the first bindViews.
     */
    private var resendTimer: LifecycleAwareTimer? = null
    private var _binding: ForgetPasswordResetCodeBinding? = null
    /**
     * Non-null view of _binding; reading it before onCreateView or after onDestroyView throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private fun setBannerMargin() {
        // Reapplied on every render and on each configuration change, because the dimension
        // resource can resolve to a different value per configuration.
        binding.ratio = resources.getDimension(R.dimen.telasa_id_banner_margin_top)
    }

    private fun observeViewModel() {
        // Both collections are registered once, from onViewCreated: state snapshots go to
        // renderState and one-off effects go to handleEvent.
        collectFlowWhenStart(viewModel.state) { state ->
            renderState(state)
        }
        collectFlowWhenStart(viewModel.eventFlow) { event ->
            handleEvent(event)
        }
    }

    /**
     * The safe cast means that if the host activity is not TelasaIdActivity, no dialog appears and
     * onClick never runs.
     */
    private fun showActivityDialog(title: String?, message: String?, onClick: () -> Unit) {
        (activity as? TelasaIdActivity)?.showErrorDialog(title, message, onConfirm = onClick)
    }

    /**
     * Builds part1 followed by part2, with only part2 orange and clickable; for example, if part1
     * has 10 characters and part2 has 6, both spans cover indices 10 to 16.
     */
    private fun createResendLinkText(context: Context): Spannable {
        val linkText = getString(R.string.resend_code_wording_part1)
        val resendText = getString(R.string.resend_code_wording_part2)
        val spannable =
            SpannableString("$linkText$resendText")
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val resendSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                // The timer restarts before the request, so the next tick writes the countdown
                // into errorText in place of this link.
                restartTimer()
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.ResendCode(
                        navArgs.userName
                    )
                )
                ScreenLogger.trackEvent(
                    screen = ScreenName.RESET_PASSWORD_PAGE,
                    action = "click_resend_code_button"
                )
            }
        }

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        spannable.setSpan(
            colorSpan,
            linkText.length,
            linkText.length + resendText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            resendSpan,
            linkText.length,
            linkText.length + resendText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun bindViews() {
        // bindViews runs on every onStart, so each return to the screen stops the old countdown
        // and starts a fresh one.
        restartTimer()
        binding.messageText.text =
            getString(R.string.forget_password_content, navArgs.email.maskEmail())

        // A tap on the background layout dismisses the soft keyboard.
        binding.constraintLayout.setOnClickListener { KeyboardUtil.hideKeyboard(activity) }
        // The click body runs through debounce on lifecycleScope, and the isAttached check stops
        // it from touching binding or navArgs once the fragment is detached.
        val handleConfirmButtonClick = debounce<View>(scope = lifecycleScope) {
            if (isAttached()) {
                val userName = navArgs.userName
                // Field roles go by the code: confirmInput holds the reset code, codeInput the new
                // password and passwordInput the repeated password.
                val resetCode = binding.confirmInput.text.toString()
                val newPassword = binding.codeInput.text.toString()
                val repeatPassword = binding.passwordInput.text.toString()
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.ChangePassword(
                        userName = userName,
                        resetCode = resetCode,
                        password = newPassword,
                        repeatedPassword = repeatPassword
                    )
                )
                ScreenLogger.trackEvent(
                    screen = ScreenName.RESET_PASSWORD_PAGE,
                    action = "click_change_password_button"
                )
            }
        }

        binding.confirmButton.setOnClickListener(handleConfirmButtonClick)
        // Every edit of the reset code sends VerifyResetCode with the full current text; a null
        // Editable becomes an empty string.
        binding.confirmInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.VerifyResetCode(
                        s?.toString() ?: ""
                    )
                )
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Edits of the new password send CheckPasswordFormat, while losing focus sends
        // VerifyPassword instead.
        binding.codeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.CheckPasswordFormat(
                        s?.toString() ?: ""
                    )
                )
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Both fields are read from the binding instead of from s, so the repeat check compares
        // against the current password; edits in codeInput alone do not resend this check.
        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val code = binding.codeInput.text.toString()
                val repeatPassword = binding.passwordInput.text.toString()
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.VerifyRepeatPassword(
                        code,
                        repeatPassword
                    )
                )
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Gaining focus clears any stale error while the user types; losing focus validates the
        // whole value.
        binding.confirmInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.confirmInputLayout.error = null
            } else {
                val text = binding.confirmInput.text.toString()
                viewModel.sendIntention(TelasaIdResetCodeViewModel.Intention.VerifyResetCode(text))
            }
        }

        binding.codeInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.codeInputLayout.error = null
            } else {
                val code = binding.codeInput.text.toString()
                viewModel.sendIntention(TelasaIdResetCodeViewModel.Intention.VerifyPassword(code))
            }
        }

        binding.passwordInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.passwordInputLayout.error = null
            } else {
                val code = binding.codeInput.text.toString()
                val repeatPassword = binding.passwordInput.text.toString()
                viewModel.sendIntention(
                    TelasaIdResetCodeViewModel.Intention.VerifyRepeatPassword(
                        code,
                        repeatPassword
                    )
                )
            }
        }
        // Sets the data-binding variable enabled, then builds the help text last.
        binding.enabled = true
        setupHelpText()
    }

    private fun handleEvent(effect: TelasaIdResetCodeViewModel.Effect) {
        when (effect) {
            is TelasaIdResetCodeViewModel.Effect.InputsInvalid -> {
                // One InputsInvalid effect can carry several component states, and each is routed
                // to its own field.
                effect.inputStates
                    .forEach(::showFieldError)
            }

            is TelasaIdResetCodeViewModel.Effect.ResetCodeInputValidated -> effect.resetCodeInputState?.run(
                ::showFieldError
            )

            is TelasaIdResetCodeViewModel.Effect.PasswordInputValidated -> effect.passwordInputState?.run(
                ::showFieldError
            )

            is TelasaIdResetCodeViewModel.Effect.RepeatPasswordInputValidated -> effect.repeatPasswordInputState?.run(
                ::showFieldError
            )

            is TelasaIdResetCodeViewModel.Effect.Error.GenericError -> showFieldError(
                TelasaIdComponentState.Rejected(
                    TelasaIdComponent.EMAIL_VERIFICATION_CODE
                )
            )

            is TelasaIdResetCodeViewModel.Effect.ResendCodeSuccess -> resendSnackbar.show()

            // The dialog's OK click is logged directly through ScreenLogger, and the dialog is
            // also recorded as a screen; when context is null, title and message are null.
            TelasaIdResetCodeViewModel.Effect.Error.TooManyAttempts -> {
                val title = context?.getString(R.string.email_limit_exceeded_title)
                val message = context?.getString(R.string.email_limit_exceeded_content)
                showActivityDialog(title, message) {
                    ScreenLogger.trackEvent(
                        screen = ScreenName.RESET_PASSWORD_LIMIT_EXCEEDED_DIALOG,
                        action = "click_ok_button"
                    )
                }
                AnalyticsTracker.trackScreen(
                    screenType = ScreenName.RESET_PASSWORD_LIMIT_EXCEEDED_DIALOG
                )
            }

            // Unlike TooManyAttempts, the OK click here is logged through the view model's
            // SendEventLog intention.
            TelasaIdResetCodeViewModel.Effect.PasswordTooLong -> {
                val title =
                    context?.getString(R.string.telasa_id_password_exceed_maximum_length_title)
                val message =
                    context?.getString(R.string.telasa_id_password_exceed_maximum_length_message)
                showActivityDialog(
                    title = title,
                    message = message,
                    onClick = {
                        viewModel.sendIntention(
                            TelasaIdResetCodeViewModel.Intention.SendEventLog(
                                action = "click_ok_button",
                                screenType = ScreenName.RESET_PASSWORD_PAGE_PASSWORD_TOO_LONG_DIALOG
                            )
                        )
                    }
                )
            }

            else -> {}
        }
    }

    private fun renderState(state: TelasaIdResetCodeViewModel.State) {
        // Returns without rendering when the fragment has no context, so states emitted while
        // detached are skipped.
        val context = context ?: return
        setBannerMargin()

        // A null rule flag leaves its hint row as it was; true or false makes the icon visible
        // with a check or a cross. The rows pair as the code has them: lowercase with emailIcon,
        // uppercase with closeIcon, number with passwordIcon, special character with phoneIcon,
        // and length with codeIcon.
        state.containAnLowerCaseLetterPass?.let {
            updatePasswordHint(
                binding.emailIcon,
                binding.emailLabel,
                it,
                context
            )
        }
        state.containAnUpperCaseLetterPass?.let {
            updatePasswordHint(
                binding.closeIcon,
                binding.resendText,
                it,
                context
            )
        }
        state.containANumberPass?.let {
            updatePasswordHint(
                binding.passwordIcon,
                binding.passwordLabel,
                it,
                context
            )
        }
        state.containASpecialCharacterPass?.let {
            updatePasswordHint(
                binding.phoneIcon,
                binding.phoneLabel,
                it,
                context
            )
        }
        state.haveAtLeast8CharactersPass?.let {
            updatePasswordHint(
                binding.codeIcon,
                binding.codeLabel,
                it,
                context
            )
        }
        // Enabled only when all three flags are true; for example, a valid code and password with
        // an unvalidated repeat keep it disabled.
        binding.confirmButton.isEnabled =
            state.isValidResetCode && state.isValidPassword && state.isValidRepeatPassword
        // Every rendered state with changePasswordSuccess set triggers navigation to login with
        // the argument true.
        if (state.changePasswordSuccess) {
            val navDirections = ResetCodeDirections.toLogin(true)
            findNavController().navigate(navDirections)
        }
    }

    /**
     * Shows part1 as plain text, part2 as an orange link that opens a webview with the help URL,
     * and part3 only when the default locale is not Japanese.
     */
    private fun setupHelpText() {
        with(binding.hintText) {
            visibility = View.VISIBLE
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(getString(R.string.resend_code_help_wording_part1))

            val urlSpannable = object : UnderlinelessClickableSpan() {
                override fun onClick(widget: View) {
                    ScreenLogger.trackEvent(
                        screen = ScreenName.FORGET_PASSWORD_PAGE,
                        action = "click_help_link"
                    )
                    val directions =
                        ResetCodeDirections.toWebview(getString(R.string.resend_code_help_url))
                    findNavController().navigate(directions)
                }
            }

            // Inside with(binding.hintText), context resolves to the TextView's own context.
            val listAllSpannable = listOf(
                urlSpannable,
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.telasaOrange
                    )
                )
            )

            // The start offset is captured before part2 is appended, so the spans cover only
            // part2; if part1 has 12 characters and part2 has 8, the spans cover indices 12 to 20.
            val startSpan = spannableStringBuilder.length
            spannableStringBuilder.append(getString(R.string.resend_code_help_wording_part2))
            // INCLUSIVE_EXCLUSIVE means text appended after part2 falls outside the spans, so
            // part3 stays plain.
            listAllSpannable.forEach {
                spannableStringBuilder.setSpan(
                    it,
                    startSpan,
                    spannableStringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            val isJapanese = Locale.getDefault().isJapanese()
            if (!isJapanese) {
                spannableStringBuilder.append(getString(R.string.resend_code_help_wording_part3))
            }

            // Wrapping in SpannedString fixes the built text before it is handed to the view.
            text = SpannedString(spannableStringBuilder)
        }
    }

    /**
     * Empty puts the no-input message on the matching field; InvalidFormat has cases only for the
     * code and the password; Valid clears the field; Mismatch always targets the repeat field and
     * Rejected always targets the code field, whatever component they carry. A null state falls
     * through to else.
     */
    private fun showFieldError(state: TelasaIdComponentState?) {
        when (state) {
            is TelasaIdComponentState.Empty -> when (state.component) {
                TelasaIdComponent.EMAIL_VERIFICATION_CODE -> binding.confirmInputLayout.error =
                    getString(R.string.forget_password_no_input)

                TelasaIdComponent.PASSWORD -> binding.codeInputLayout.error =
                    getString(R.string.forget_password_no_input)

                TelasaIdComponent.REPEAT_PASSWORD -> binding.passwordInputLayout.error =
                    getString(R.string.forget_password_no_input)

                else -> {}
            }

            is TelasaIdComponentState.InvalidFormat -> when (state.component) {
                TelasaIdComponent.EMAIL_VERIFICATION_CODE -> binding.confirmInputLayout.error =
                    getString(R.string.verification_code_no_input)

                TelasaIdComponent.PASSWORD -> binding.codeInputLayout.error =
                    getString(R.string.password_invalid_format)

                else -> {}
            }

            is TelasaIdComponentState.Valid -> when (state.component) {
                TelasaIdComponent.EMAIL_VERIFICATION_CODE -> binding.confirmInputLayout.error = null
                TelasaIdComponent.PASSWORD -> binding.codeInputLayout.error = null
                TelasaIdComponent.REPEAT_PASSWORD -> binding.passwordInputLayout.error = null
                else -> {}
            }

            is TelasaIdComponentState.Mismatch -> binding.passwordInputLayout.error =
                getString(R.string.password_repeat_not_match)

            is TelasaIdComponentState.Rejected -> binding.confirmInputLayout.error =
                getString(R.string.forget_password_incorrect_reset_code)

            else -> {}
        }
    }

    override fun onTick(millis: Long) {
        // Integer division truncates, so 29,999 ms displays as 29 seconds.
        binding.errorText.text = getString(R.string.resend_code_in_seconds, millis / 1000)
    }

    private fun updatePasswordHint(
        stateIcon: ImageView,
        label: TextView,
        isValid: Boolean,
        context: Context
    ) {
        // Both drawables are loaded on every call, and isValid picks which one is shown.
        val trueIcon = ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_24)
        val falseIcon = ContextCompat.getDrawable(context, R.drawable.ic_sharp_clear_24)
        stateIcon.visibility = View.VISIBLE
        label.setTextColor(
            ContextCompat.getColor(
                context,
                if (isValid) R.color.text_success else R.color.text_error
            )
        )
        stateIcon.setImageDrawable(if (isValid) trueIcon else falseIcon)
    }

    private fun restartTimer() {
        // The old timer is stopped first, so it can no longer call onTick or onFinished alongside
        // the new one. The new timer is bound to the fragment's lifecycle, not the view's.
        resendTimer?.stop()
        resendTimer = LifecycleAwareTimer(lifecycle = lifecycle, callback = this).apply { startTimer() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the margin, since the resource value can differ in the new configuration.
        setBannerMargin()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ForgetPasswordResetCodeBinding.inflate(inflater, container, false)
        // Using viewLifecycleOwner ties data-binding observers to the view, so they stop when the
        // view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws, so view work must first check that the view exists.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Records the screen view on every resume, not just the first.
        AnalyticsTracker.trackScreen(ScreenName.RESET_PASSWORD_PAGE, activity, this)
    }

    override fun onStart() {
        super.onStart()
        bindViews()
        // Sent after the listeners are wired, on every start.
        viewModel.sendIntention(TelasaIdResetCodeViewModel.Intention.CheckUserConfirmed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts here, so it is in place before onStart wires the views.
        observeViewModel()
    }

    override fun onFinished() {
        // With no context nothing changes; otherwise the countdown text is replaced with the
        // resend link, and LinkMovementMethod is set so that link can be tapped.
        context?.run {
            with(binding.errorText) {
                movementMethod = LinkMovementMethod.getInstance()
                text = createResendLinkText(this@run)
            }
        }
    }
}
