/*
 * Drives the email verification screen: the typed code goes to the view model as an intention, and
 * the fragment renders the states and one-off effects it collects from it. A LifecycleAwareTimer
 * counts down before a resend is offered: each tick replaces the resend text with a seconds label,
 * and onFinished puts back the orange clickable link. When a verified state arrives, the
 * forgot-password flow returns a "requestKey" fragment result and pops the back stack, while
 * sign-up shows a non-cancelable success dialog that leads to login. The binding exists only
 * between onCreateView and onDestroyView, and every view access depends on that window.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.analytics.SnackbarHelper
import app.connectivity.DialogFactory
import app.coroutine.debounce
import app.login.injection.EmailVerificationFragmentArgs
import app.login.injection.TelasaIdEmailVerificationFragmentBase
import app.ui.binding.EmailVerificationFragmentBinding
import app.util2.isJapanese
import app.util2.maskEmail
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.Logger
import app.raltenia.playback.TimerCallback
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationViewModel.ViewEffect
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationViewModel.ViewIntention
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationViewModel.ViewState
import com.lanretix.android.raltenia.utils.LifecycleAwareTimer
import extensions.collectFlowWhenStart
import extensions.isAttached
import password.validation.PasswordValidationState
import screen.ScreenName
import ui.dialog.showDialogReplacingTag
import java.util.Locale

class TelasaIdEmailVerificationFragment : TelasaIdEmailVerificationFragmentBase(), TimerCallback {
    private var _binding: EmailVerificationFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding back to null.
     */
    private val binding get() = _binding!!
    private val viewModel: TelasaIdEmailVerificationViewModel by viewModels()
    /**
     * Keeps the running countdown so restartTimer can stop it before starting another; otherwise
     * two timers would both write the resend text.
     */
    private var timer: LifecycleAwareTimer? = null

    private val args: EmailVerificationFragmentArgs by navArgs()

    /**
     * Limits the automatic code request to once per fragment instance, even when onCreateView runs
     * again for a view rebuilt from the back stack with no saved state.
     */
    private var codeRequested = false

    /**
     * This is created on each use, anchored to the current view.
     */
    private val resendSnackbar get() =
        SnackbarHelper.showSnackbarWithResId(
            requireContext(),
            binding.resendCodeText,
            null,
            R.string.resend_code_sent,
            SnackbarHelper.SnackbarDuration.LONG
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EmailVerificationFragmentBinding.inflate(inflater, container, false)
        // Ties data-bound observers to the view's lifecycle rather than the fragment's, so they
        // stop when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        // This runs once on first creation in the forgot-password flow. It sends a code with no
        // snackbar, unlike a tap on the resend link.
        if (args.isForgotPasswordFlow && savedInstanceState == null && !codeRequested) {
            codeRequested = true
            sendResendRequest(false)
        }

        setupViews()
        return binding.root
    }

    private fun setupViews() {
        // With no context, nothing below is wired up and the screen stays inert.
        val context = context ?: return
        updateBannerMargin()
        // Runs each time the view is created, so the resend link starts out behind a fresh
        // countdown.
        restartTimer()

        // Only the masked address is displayed; the unmasked args.email is what gets sent for
        // verification.
        binding.emailVerificationContent.text =
            getString(R.string.email_verification_content, args.email.maskEmail())

        // The timer started above overwrites this text on its ticks until it finishes.
        binding.resendCodeText.text = buildResendCodeText(context)

        setupMailNotReceivedText()

        // Debounced so that repeated taps on the confirm button send a single request
        val clickThroughTrigger = debounce<View>(scope = lifecycleScope) {
            // The debounced block can run after a delay on lifecycleScope, so it checks that the
            // fragment is still attached before it touches binding or args.
            if (isAttached()) {
                // The code is read from the field when the debounced block runs, not at the moment
                // of the tap.
                viewModel.sendIntention(
                    ViewIntention.VerifyCationCode(
                        args.email,
                        args.userName,
                        binding.verifyCodeEdit.text.toString()
                    )
                )
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_CONFIRM_CODE_PAGE,
                    "click_confirm_button"
                )
            }
        }

        binding.confirmAccountButton.setOnClickListener { clickThroughTrigger(it) }

        binding.containerLayout.setOnClickListener {
            KeyboardUtil.hideKeyboard(activity)
        }

        binding.verifyCodeEdit.setOnClickListener {
            // Tapping the field clears a previous invalid-code or empty-code error.
            binding.verifyCodeLayout.error = null
        }
    }

    private fun updateBannerMargin() {
        val marginTop =
            resources.getDimension(R.dimen.telasa_id_banner_margin_top)
        // getDimension returns pixels for the current configuration, so a call after a
        // configuration change picks up the matching qualifier value.
        binding.setProgress(marginTop)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputed because the banner dimension can differ between configurations.
        updateBannerMargin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding frees the view hierarchy, and any later use of binding throws.
        _binding = null
    }

    private fun navigateBackWithResult() {
        // The bundle keys and the "requestKey" request key must match the listener in the
        // receiving fragment; verificationResult is always true because this runs only on
        // VerifiedState.
        val resultBundle = bundleOf(
            "userName" to args.userName,
            "email" to args.email,
            "verificationResult" to true
        )
        setFragmentResult("requestKey", resultBundle)
        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(ScreenName.SIGNUP_CONFIRM_CODE_PAGE, activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts only once the view exists, because both handlers read binding.
        observeState()
    }

    private fun observeState() {
        // State emissions are rendered as screen modes; eventFlow carries one-off effects such as
        // snackbars and dialogs.
        collectFlowWhenStart(viewModel.state) { renderState(it) }
        collectFlowWhenStart(viewModel.eventFlow) { handleViewEffect(it) }
    }

    private fun handleViewEffect(effect: ViewEffect) {
        when (effect) {
            is ViewEffect.ResendCodeFinish -> {
                // resendSnackbar builds a new snackbar on each read, so it anchors to the current
                // resendCodeText view.
                if (effect.showSnackBar)  resendSnackbar.show()
            }

            ViewEffect.ResendLimitExceeded -> {
                showEmailLimitExceededDialog()
            }
        }
    }

    private fun renderState(viewState: ViewState) {
        Logger.log(TAG, "render state: $viewState")
        when (viewState) {
            ViewState.LoadingState -> setLoading(true)
            ViewState.IdleState -> setLoading(false)
            ViewState.VerifiedState -> {
                setLoading(false)
                // The forgot-password flow hands the result back; sign-up shows the success dialog
                if (args.isForgotPasswordFlow) {
                    navigateBackWithResult()
                } else {
                    showSignUpSuccessDialog()
                }
            }

            is ViewState.VerifyError -> {
                setLoading(false)
                // The error stays under the input until the field is tapped or a CompletedState
                // input check clears it.
                binding.verifyCodeLayout.error = getString(R.string.verification_code_invalid)
            }

            is ViewState.AmplifyAuthException -> {
                setLoading(false)
                // The message is passed on as-is even when null; the title is a fixed string
                // resource.
                showError(
                    getString(R.string.empty_or_error),
                    viewState.message
                )
            }

            is ViewState.InvalidVerificationCode -> {
                setLoading(false)
                showVerificationInputState(viewState.verificationInputState)
            }
        }
    }

    private fun sendResendRequest(showSnackBar: Boolean) {
        // The resend request is keyed by userName, not by email.
        viewModel.sendIntention(
            ViewIntention.ResendCode(
                args.userName,
                showSnackBar
            )
        )
    }

    private fun buildResendCodeText(context: Context): SpannableString {
        val resendCodeTextPart1 = getString(R.string.resend_code_wording_part1)
        val resendCodeTextPart2 = getString(R.string.resend_code_wording_part2)
        // Both spans run from part1.length to the full length; for example, a 10-character part1
        // and 6-character part2 give the range 10 to 16.
        val resendText = SpannableString(resendCodeTextPart1 + resendCodeTextPart2)

        val color = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val clickableSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                // Restarting first swaps this link for the seconds label until onFinished, so the
                // link cannot be tapped again during the countdown.
                restartTimer()
                sendResendRequest(true)
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_CONFIRM_CODE_PAGE,
                    "click_resend_confirm_code_link"
                )
            }
        }
        resendText.setSpan(
            color,
            resendCodeTextPart1.length,
            resendCodeTextPart1.length + resendCodeTextPart2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The clickable span receives taps only when the view uses LinkMovementMethod, which
        // onFinished sets before installing this text.
        resendText.setSpan(
            clickableSpan,
            resendCodeTextPart1.length,
            resendCodeTextPart1.length + resendCodeTextPart2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return resendText
    }

    private fun setupMailNotReceivedText() {
        val helpTextSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_CONFIRM_CODE_PAGE,
                    "click_help_link"
                )
                // Opens the help page URL from resources in the webview destination.
                findNavController().navigate(
                    VerificationDirections.toWebview(
                        getString(R.string.mail_not_received_url)
                    )
                )
            }
        }
        binding.mailNotReceivedText.apply {
            visibility = View.VISIBLE
            // Without LinkMovementMethod the help span below would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()

            val builder = SpannableStringBuilder().apply {
                append(getString(R.string.mail_not_received_part1))
                // start marks the end of part1, so the spans cover only part2.
                val start = length
                append(getString(R.string.mail_not_received_part2))
                val spans = arrayOf<Any>(
                    helpTextSpan,
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
                )
                // The end is exclusive and fixed at the current length, so part3 appended
                // afterwards is neither colored nor clickable.
                spans.forEach { span ->
                    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // part3 is added only when the default locale is not Japanese.
                if (!Locale.getDefault().isJapanese()) {
                    append(getString(R.string.mail_not_received_part3))
                }
            }
            // Sets an immutable copy of the builder as the text.
            text = SpannedString(builder)
        }
    }

    private fun showError(title: String, message: String?) {
        (activity as? TelasaIdActivity)?.showErrorDialog(title, message)
    }

    private fun showVerificationInputState(verificationInputState: PasswordValidationState) {
        // Returns without changes if the fragment has been detached, before binding or resources
        // are used.
        if (!isAttached()) return

        // Validation states other than these two leave the current error untouched.
        when (verificationInputState) {
            PasswordValidationState.CompletedState -> {
                binding.verifyCodeLayout.error = null
            }

            PasswordValidationState.InitialState -> {
                binding.verifyCodeLayout.error = getString(R.string.verification_code_no_input)
            }

            else -> {}
        }
    }

    private fun showEmailLimitExceededDialog() {
        (activity as? TelasaIdActivity)?.let {
            // If context is null, the title and content are null and are passed that way to
            // showErrorDialog.
            val title = context?.getString(R.string.email_limit_exceeded_title)
            val content = context?.getString(R.string.email_limit_exceeded_content)
            // The trailing lambda runs when OK is tapped and only logs the event.
            it.showErrorDialog(title, content) {
                ScreenLogger.trackEvent(
                    ScreenName.SIGNUP_LIMIT_EXCEEDED_DIALOG,
                    "click_ok_button"
                )
            }
        }
        // The screen is tracked even when the activity is not a TelasaIdActivity and no dialog is
        // shown.
        AnalyticsTracker.trackScreen(ScreenName.SIGNUP_LIMIT_EXCEEDED_DIALOG)
    }

    override fun onTick(remainingTimeInMillis: Long) {
        // Integer division truncates, so 4999 ms remaining shows as 4 seconds.
        binding.resendCodeText.text =
            getString(R.string.resend_code_in_seconds, remainingTimeInMillis / 1000)
    }

    override fun onFinished() {
        // Skipped when detached, so the link is not rebuilt without a context.
        context?.let {
            binding.resendCodeText.apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = buildResendCodeText(it)
            }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // The loading overlay is shown only while a request is in progress.
        binding.loadingLayout.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun showSignUpSuccessDialog() {
        context?.let {
            // Both callbacks navigate to login the same way and differ only in the event they log.
            val dialog = DialogFactory.createTelasaIdSignUpSuccessDialog(
                requireContext(),
                {
                    ScreenLogger.trackEvent(
                        ScreenName.SIGN_UP_SUCCESS_DIALOG,
                        "click_close_button"
                    )
                    findNavController().navigate(R.id.action_telasa_id_verification_to_telasa_id_login)
                },
                {
                    ScreenLogger.trackEvent(
                        ScreenName.SIGN_UP_SUCCESS_DIALOG,
                        "click_ok_button"
                    )
                    findNavController().navigate(R.id.action_telasa_id_verification_to_telasa_id_login)
                }
            )
            // Non-cancelable, so the dialog can only be left through the buttons, and both of them
            // navigate to login.
            dialog.isCancelable = false
            dialog.showDialogReplacingTag(
                childFragmentManager,
                "sign_in_failed_dialog"
            )
            AnalyticsTracker.trackScreen(ScreenName.SIGN_UP_SUCCESS_DIALOG, null, null)
        }
    }

    private fun restartTimer() {
        // Stops the previous countdown so only one timer drives onTick and onFinished.
        timer?.stop()
        // The timer gets the fragment's lifecycle, not the view's, and calls back into this
        // fragment's onTick and onFinished.
        timer = LifecycleAwareTimer(lifecycle = lifecycle, callback = this).apply {
            startTimer()
        }
    }

    companion object {
        /**
         * Tag used by Logger when logging each rendered state.
         */
        private val TAG = TelasaIdEmailVerificationFragment::class.java.simpleName
    }
}
