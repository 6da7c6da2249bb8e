/*
 * Drives the screen where the user types the code sent to a new email address to confirm an email
 * change. The view is built with a masked email in the title and a debounced update button. That
 * button sends a Verify intention carrying the email and id token from the navigation arguments,
 * plus the typed code. The view model's state and event flows are collected while the fragment is
 * started. States switch the loading overlay, show field errors or dialogs, or pass an
 * AccountResult to the hosting activity. Events report code checks, resend confirmations or a
 * send-limit dialog. A lifecycle-aware timer counts down in the description text and, when it
 * ends, swaps in a clickable resend link that starts the countdown again.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import app.analytics.AnalyticsTracker
import app.analytics.SnackbarHelper
import app.externalapps.AccountResult
import app.login.injection.HiltInjectableFragment
import app.login.injection.UpdateEmailVerificationFragmentArgs
import app.ui.binding.UpdateEmailVerificationBinding
import app.util2.maskEmail
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.Logger
import app.raltenia.playback.TimerCallback
import app.coroutine.debounce
import extensions.collectFlowWhenStart
import extensions.isAttached
import screen.ScreenName

import com.google.android.material.snackbar.Snackbar
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationViewModel.CodeValidation
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationViewModel.Intention
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationViewModel.State
import com.lanretix.android.raltenia.utils.LifecycleAwareTimer

/**
 * As the TimerCallback, the fragment receives the countdown through onTick and onFinished, which
 * both write to textDescription.
 */
class TelasaIdUpdateEmailVerificationFragment : HiltInjectableFragment(), TimerCallback {

    private companion object {
        val TAG: String = TelasaIdUpdateEmailVerificationFragment::class.java.simpleName
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: UpdateEmailVerificationBinding? = null
    private val requireBinding: UpdateEmailVerificationBinding get() = binding!!

    private val navArgs: UpdateEmailVerificationFragmentArgs by navArgs()

    private val viewModel: TelasaIdUpdateEmailVerificationViewModel by viewModels()
    /**
     * Holds the running countdown so restartTimer can stop it before creating the next one.
     */
    private var timer: LifecycleAwareTimer? = null

    /**
     * Built anew on each access, so every show is anchored to textDescription of the current
     * binding.
     */
    private val snackbar: Snackbar
        get() = SnackbarHelper.showSnackbarWithResId(
            requireContext(),
            requireBinding.textDescription,
            null,
            R.string.resend_code_sent,
            SnackbarHelper.SnackbarDuration.LONG
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpdateEmailVerificationBinding.inflate(inflater, container, false)
        requireBinding.lifecycleOwner = viewLifecycleOwner
        setupViews()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.sendIntention(TelasaIdUpdateEmailVerificationViewModel.Intention.Dispose)
        // Dropping the binding after Dispose means any later requireBinding access fails instead
        // of touching the destroyed view.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(ScreenName.CHANGE_EMAIL_CONFIRM_CODE_PAGE, activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // The collectors are registered before this intention asks the view model to start
        // observing login state.
        viewModel.sendIntention(TelasaIdUpdateEmailVerificationViewModel.Intention.ObserveLoginState)
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state) { state ->
            handleState(state)
        }

        collectFlowWhenStart(viewModel.eventFlow) { event ->
            handleEvent(event)
        }
    }

    private fun setupViews() {
        // Without a context the screen stays unset: no timer, no texts, no listeners.
        context ?: return
        // The countdown starts at once, so onTick soon replaces the resend text set below. The
        // link only becomes tappable in onFinished, which is where the movement method is
        // installed.
        restartTimer()

        requireBinding.textTitle.text = getString(
            R.string.telasa_id_update_email_verification_content,
            navArgs.email.maskEmail()
        )
        requireBinding.textDescription.text = buildResendText(requireContext())

        // Debounced so repeated taps send a single update request
        val updateClick = debounce<View>(
            scope = lifecycleScope
        ) {
            if (!isAttached()) return@debounce
            viewModel.sendIntention(
                Intention.Verify(
                    email = navArgs.email,
                    code = requireBinding.editEmail.text.toString(),
                    idToken = navArgs.idToken
                )
            )
            AnalyticsTracker.trackScreenAction(ScreenName.CHANGE_EMAIL_CONFIRM_CODE_PAGE, "click_update_button")
        }
        requireBinding.buttonUpdate.setOnClickListener(updateClick)
        requireBinding.layoutRoot.setOnClickListener {
            KeyboardUtil.hideKeyboard(activity)
        }
        requireBinding.editEmail.setOnClickListener {
            // Tapping the field clears any error left by a Failure state or by showCodeError.
            requireBinding.layoutEmail.error = null
        }
    }

    private fun buildResendText(context: Context): SpannableString {
        val resendPart1 = getString(R.string.resend_code_wording_part1)
        val resendPart2 = getString(R.string.resend_code_wording_part2)
        val fullText = resendPart1 + resendPart2
        val spannableString = SpannableString(fullText)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val clickSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                // Restarting first puts the countdown back over the link, so it cannot be tapped
                // again until the timer finishes.
                restartTimer()
                viewModel.sendIntention(Intention.ResendCode(navArgs.email))
                AnalyticsTracker.trackScreenAction(ScreenName.CHANGE_EMAIL_CONFIRM_CODE_PAGE, "click_resend_button")
            }
        }
        // Only the second part of the wording is highlighted and clickable
        val start = resendPart1.length
        // For example, a 10-character first part and a 6-character second part give a span
        // covering indices 10 to 16, so only the second part is orange and clickable.
        val end = fullText.length
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun navigateWithResult(result: AccountResult) {
        (activity as? TelasaIdMyAccountActivity)?.redirectToMain(result)
    }

    private fun handleState(state: State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")
        // Every state hides the loader first, so only Idle (set before the confirmation call) leaves it visible.
        requireBinding.included.root.visibility = View.GONE
        when (state) {
            is State.Initial -> {

            }

            is State.Idle -> {
                // Idle re-shows the overlay that the line above just hid, so the loader stays up
                // while the request is in flight.
                requireBinding.included.root.visibility = View.VISIBLE
            }

            is State.Failure -> {
                // A rejected code is shown on the input layout, which is different from the
                // empty-code message used by showCodeError.
                requireBinding.layoutEmail.error = getString(R.string.verification_code_invalid)
            }

            is State.AmplifyFailure.AmplifyException -> {
                showMessageDialog(message = state.message)
            }

            is State.AmplifyFailure.TokenExpired -> {
                showAccountError()
            }

            is State.UpdateEmailFinish -> {
                // A succeeded flag maps to UPDATE_EMAIL_SUCCESS and anything else to
                // UPDATE_EMAIL_FAILED. If the host is not a TelasaIdMyAccountActivity, the safe
                // cast yields null and no navigation happens.
                navigateWithResult(
                    if (state.isSucceed) { AccountResult.UPDATE_EMAIL_SUCCESS }
                    else AccountResult.UPDATE_EMAIL_FAILED
                )
            }
        }
    }

    private fun handleEvent(event: CodeValidation) {
        Logger.e(TAG, "[onEvent] state: $event")
        // Events hide the loader just as states do, so a resend or validation result also ends any
        // visible loading.
        requireBinding.included.root.visibility = View.GONE
        when (event) {
            is CodeValidation.Validated -> {
                // A valid code clears the field error, and an invalid one shows the no-input
                // message.
                showCodeError(event.isValid)
            }

            is CodeValidation.Resent -> {
                // Each access to snackbar builds a new one anchored to the current binding.
                snackbar.show()
            }

            CodeValidation.Exceeded -> {
                showMessageDialog(
                    title = context?.getString(R.string.email_limit_exceeded_title),
                    message = context?.getString(R.string.email_limit_exceeded_content)
                ) {
                    // The OK callback records the dialog's button tap, while the line after the
                    // call records that the dialog was shown.
                    AnalyticsTracker.trackScreenAction(
                        ScreenName.CHANGE_EMAIL_LIMIT_EXCEEDED_DIALOG,
                        "click_ok_button"
                    )
                }
                AnalyticsTracker.trackScreen(ScreenName.CHANGE_EMAIL_LIMIT_EXCEEDED_DIALOG)
            }

        }
    }

    /**
     * All dialogs are delegated to the host activity; with another activity type, nothing is
     * shown.
     */
    private fun showMessageDialog(title: String? = null, message: String?, onOk: (() -> Unit)? = null) {
        (activity as? TelasaIdMyAccountActivity)?.showErrorDialog(title, message, onOk)
    }

    private fun showCodeError(isCodeValid: Boolean) {
        // Events can arrive after detachment, and getString would throw without a host, so this
        // returns early.
        if (!isAttached()) return
        requireBinding.layoutEmail.error =
            if (isCodeValid) null else getString(R.string.verification_code_no_input)
    }

    private fun showAccountError() {
        (activity as? TelasaIdMyAccountActivity)?.dispatchSessionExpired()
    }

    private fun restartTimer() {
        // Stopping first keeps two countdowns from writing to textDescription at once.
        timer?.stop()
        // The timer is bound to the fragment's lifecycle, not the view lifecycle.
        timer = LifecycleAwareTimer(lifecycle = lifecycle, callback = this).apply {
            startTimer()
        }
    }

    // Shows the remaining seconds until the code can be resent
    override fun onTick(millisUntilFinished: Long) {
        requireBinding.textDescription.text =
            getString(R.string.resend_code_in_seconds, millisUntilFinished / 1000)
    }

    override fun onFinished() {
        // With no context, for example after detachment, the text is left as the last countdown
        // value.
        context?.let { ctx ->
            requireBinding.textDescription.apply {
                // LinkMovementMethod is what routes taps to the ClickableSpan; without it the
                // resend link would not respond.
                movementMethod = LinkMovementMethod.getInstance()
                text = buildResendText(ctx)
            }
        }
    }
}
