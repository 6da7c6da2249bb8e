/*
 * Runs a sign-in screen. User input from two text fields goes to TelasaIdLoginViewModel as
 * Intention objects. The fragment renders two flows collected through collectFlowWhenStart: a
 * State flow for loading, success and transient errors, and an Effect flow for one-off field
 * errors, navigation and window layout changes. Every handler writes through binding, which exists
 * only between onCreateView and onDestroyView. A successful sign-in finishes the hosting activity
 * with RESULT_OK, and dialogs are delegated to the host when it is a TelasaIdActivity.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.window.layout.WindowLayoutInfo
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.login.injection.LoginFragmentArgs
import app.login.injection.TelasaIdLoginFragmentBase
import app.ui.binding.TelasaIdLoginBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.customUI.UnderlinelessClickableSpan
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdLoginViewModel.Intention
import extensions.collectFlowWhenStart
import fragment.extension.setupWindowInfoTracker
import app.raltenia.playback.Logger
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import screen.ScreenName

class TELASAIdLoginFragment : TelasaIdLoginFragmentBase() {

    companion object {
        /**
         * Taken from the class's simple name and used as the log tag in onLoginStateUpdate and
         * onNewEvent.
         */
        val TAG: String = TELASAIdLoginFragment::class.java.simpleName
    }

    private var _binding: TelasaIdLoginBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so any
     * callback reaching it outside that window crashes.
     */
    private val binding get() = _binding!!

    private val viewModel: TelasaIdLoginViewModel by viewModels()

    /**
     * Only isPasswordChanged is read from these arguments, and it decides whether the
     * password-reset success dialog is shown during view setup.
     */
    private val navArgs : LoginFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = TelasaIdLoginBinding.inflate(inflater, container, false)
        // Ties data-binding observers to the view lifecycle, so they stop when the view is
        // destroyed even while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        // Runs before the root is returned, so spans and listeners are in place before the view is
        // attached.
        setupViews()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view tree be collected while the fragment stays on the
        // back stack; binding throws from here on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen or app logs the screen view
        // again.
        AnalyticsTracker.trackScreen(ScreenName.TELASAID_LOGIN_PAGE,
            activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts only once the view exists, because both handlers write to binding.
        observeViewModel()
    }

    private fun updateBannerMargin() {
        // getDimension returns the dimension as a pixel float already scaled for density; it is
        // re-read on layout and configuration changes so it matches the current resource
        // qualifiers.
        binding.setProgress(resources.getDimension(R.dimen.telasa_id_banner_margin_top))
    }

    private fun observeViewModel() {
        // Each emitted State goes to onLoginStateUpdate and each Effect to onNewEvent.
        this.collectFlowWhenStart(viewModel.state) { state ->
            onLoginStateUpdate(state)
        }
        this.collectFlowWhenStart(viewModel.eventFlow) { effect ->
            onNewEvent(effect)
        }
    }

    private fun setupViews() {
        // Without an attached context the whole setup is skipped, leaving no listeners or link
        // text, but onCreateView still returns the view.
        val context = this.context ?: return
        updateBannerMargin()

        // Layout info is forwarded to the view model rather than applied here; the fragment reacts
        // only when a WindowLayoutInfoChanged effect arrives in onNewEvent.
        setupWindowInfoTracker {
            viewModel.sendIntention(Intention.ChangeWindowLayoutInfo(it))
        }
        // The dialog comes from the host activity, and nothing is shown if the host is not a
        // TelasaIdActivity.
        if (navArgs.isPasswordChanged) {
            showAuIdPrompt()
        }

        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without it
        // the coloured text is inert.
        binding.forgotIdLink.movementMethod = LinkMovementMethod.getInstance()
        binding.forgotIdLink.text = buildSignUpSpannable(context)
        binding.forgotPasswordLink.movementMethod = LinkMovementMethod.getInstance()
        // This view carries the spannable that hands control back to the caller, while the
        // password reset flow is reached through helpText.
        binding.forgotPasswordLink.text = buildSignInWithAuSpannable(context)
        binding.forgotIdLink.text = buildSignUpSpannable(context)
        binding.loginButton.setOnClickListener {
            // Both fields are read raw at click time with no trimming, and validation is left to
            // the view model.
            val email = binding.usernameEdit.text.toString()
            val password = binding.passwordEdit.text.toString()
            viewModel.sendIntention(Intention.SignInWithTelasaId(email, password))
            ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "click_telasaid_login_button")
        }
        binding.helpText.setOnClickListener {
            ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "click_forget_password_button")
            findNavController().navigate(R.id.action_telasa_id_login_to_telasa_id_forget_password)
        }
        // Gaining focus clears the field's error so the user can retype; losing focus sends the
        // current text to the view model for checking.
        binding.usernameEdit.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                binding.usernameLayout.error = null
            } else {
                val email = binding.usernameEdit.text.toString()
                viewModel.sendIntention(Intention.EmailChanged(email))
            }
        }
        binding.passwordEdit.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                binding.passwordLayout.error = null
            } else {
                val password = binding.passwordEdit.text.toString()
                viewModel.sendIntention(Intention.PasswordChanged(password))
            }
        }

        // A missing "user_id" extra yields an empty string, so the field is always overwritten.
        // setText does not change focus, so the focus listeners above are not triggered.
        val argUserId = activity?.intent?.getStringExtra("user_id") ?: ""
        binding.usernameEdit.setText(argUserId)

    }

    /**
     * Joins two strings and styles only the second part. For example, with a 10-character part1
     * and a 6-character part2, both spans cover indices 10 to 16. Tapping there logs the click and
     * navigates to sign-up.
     */
    private fun buildSignUpSpannable(context: Context): Spannable {
        val part1 = getString(R.string.sign_up_navigation_wording_part1)
        val part2 = getString(R.string.sign_up_navigation_wording_part2)
        val spannable = SpannableString(part1 + part2)

        val textColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val clickableSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "click_goto_signup_page_link")
                findNavController()
                    .navigate(R.id.action_telasa_id_login_to_telasa_id_sign_up)
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, so the
        // styled range stays exactly part2.
        spannable.setSpan(
            textColorSpan,
            part1.length,
            part1.length + part2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            clickableSpan,
            part1.length,
            part1.length + part2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Same two-part layout as buildSignUpSpannable, but tapping part2 ends the hosting activity
     * with a custom result instead of navigating.
     */
    private fun buildSignInWithAuSpannable(context: Context): Spannable {
        val part1 = getString(R.string.sign_in_with_au_navigation_wording_part1)
        val part2 = getString(R.string.sign_in_with_au_navigation_wording_part2)
        val spannable = SpannableString(part1 + part2)
        val textColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.telasaOrange))
        val clickableSpan = object : UnderlinelessClickableSpan() {
            override fun onClick(widget: View) {
                ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "click_auid_login_button")
                // result code asking the caller to sign in with au ID instead
                requireActivity().setResult(9527)
                // finish comes after setResult so the caller receives that code rather than the
                // default result.
                requireActivity().finish()
            }
        }

        spannable.setSpan(
            textColorSpan,
            part1.length,
            part1.length + part2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            clickableSpan,
            part1.length,
            part1.length + part2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Maps each Transient subtype to feedback. Invalid credentials mark both fields with the same
     * message, since the state does not say which one is wrong. Server-side failures become
     * activity dialogs, and exceeded attempts offer the lost-password flow. Any other subtype is
     * ignored.
     */
    private fun showStateError(state: TelasaIdLoginViewModel.State.Transient) {
        when (state) {
            is TelasaIdLoginViewModel.State.Transient.InvalidCredentials -> {
                ScreenLogger.trackEvent(ScreenName.TELASAID_LOGIN_PAGE, "input_incorrect_password")
                binding.usernameLayout.error = getString(R.string.wrong_account_or_password)
                binding.passwordLayout.error = getString(R.string.wrong_account_or_password)
            }
            is TelasaIdLoginViewModel.State.Transient.UsersMeRetry -> {
                // context?.getString yields null when the fragment is detached, so the dialog
                // would get a null title and message.
                showTelasaIdDialog(
                    context?.getString(R.string.open_id_users_me_failed_dialog_title),
                    context?.getString(R.string.open_id_users_me_failed_dialog_message),
                )
            }

            is TelasaIdLoginViewModel.State.Transient.TemporaryError -> {
                showTelasaIdDialog(
                    context?.getString(R.string.open_id_register_fail_with_kccs_title),
                    context?.getString(R.string.open_id_register_fail_with_kccs_message),
                )
            }
            is TelasaIdLoginViewModel.State.Transient.MaintenanceError -> {
                showTelasaIdDialog(
                    context?.getString(R.string.open_id_register_under_maintenance_title),
                    context?.getString(R.string.open_id_register_under_maintenance_message),
                )
            }

            is TelasaIdLoginViewModel.State.Transient.AmplifyAuthException -> {
                // Shows the exception's own message text as the body instead of a string resource.
                showTelasaIdDialog(
                    context?.getString(R.string.open_id_register_fail_with_kccs_title),
                    state.message,
                )
            }

            is TelasaIdLoginViewModel.State.Transient.GenericError -> {
                showTelasaIdDialog(
                    context?.getString(R.string.connection_error),
                    context?.getString(R.string.relogin_after_fail),
                )
            }

            is TelasaIdLoginViewModel.State.Transient.PasswordAttemptsExceeded -> {
                // Uses the lost-password dialog, whose confirm button leads to the forget-password
                // screen.
                showLostPasswordDialog()
            }

            is TelasaIdLoginViewModel.State.Transient.EmailUpdated -> {
                showTelasaIdDialog(
                    context?.getString(R.string.telasa_id_update_email_dialog_title),
                    context?.getString(R.string.telasa_id_update_email_success_login_in_dialog_content),
                )
            }

            else -> Unit
        }
    }

    /**
     * passwordHintView serves as the loading indicator here. It is hidden first and shown again
     * only for Loading, so every other state ends the loading display.
     */
    private fun onLoginStateUpdate(state: TelasaIdLoginViewModel.State) {
        Logger.e(TAG, "[onLoginStateUpdate] state: $state")
        // hide loading
        binding.passwordHintView.root.visibility = View.GONE
        when (state) {
            is TelasaIdLoginViewModel.State.Loading -> {
                binding.passwordHintView.root.visibility = View.VISIBLE
            }

            is TelasaIdLoginViewModel.State.UsersMeSucceeded -> {
                // Both calls are null-safe, so a detached fragment finishes nothing.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }

            is TelasaIdLoginViewModel.State.Transient -> {
                showStateError(state)
            }

            else -> {
                // Errors are set to an empty string here, whereas the Valid case in showFieldError
                // sets null.
                binding.usernameLayout.error = ""
                binding.passwordLayout.error = ""
            }
        }
    }

    /**
     * Effects are one-off events, such as navigation or field messages, kept apart from the State
     * that describes the screen.
     */
    private fun onNewEvent(event: TelasaIdLoginViewModel.Effect) {
        // log only the event type, some events carry credentials
        Logger.e(TAG, "[onNewEvent] event: ${event.javaClass.simpleName}")
        when (event) {
            is TelasaIdLoginViewModel.Effect.ClearSignInErrors -> {
                binding.usernameLayout.error = ""
                binding.passwordLayout.error = ""
            }
            is TelasaIdLoginViewModel.Effect.UserNotConfirmed -> {
                // Passes the effect's email and userName to the verification screen through the
                // generated navigation directions.
                val action = TelasaIdLoginDirections.toVerification(
                    email = event.email,
                    userName = event.userName
                )
                findNavController().navigate(action)
            }
            is TelasaIdLoginViewModel.Effect.SignInInputsError -> {
                // Entries are applied in order, so a later entry for the same field overwrites an
                // earlier message.
                event.signInInput.forEach { showFieldError(it) }
            }
            is TelasaIdLoginViewModel.Effect.EmailInputState -> {
                showFieldError(event.emailInputState)
            }
            is TelasaIdLoginViewModel.Effect.PasswordInputState -> {
                showFieldError(event.passwordInputState)
            }
            is TelasaIdLoginViewModel.Effect.WindowLayoutInfoChanged -> {
                onWindowLayoutChanged(event.info)
            }
            else -> {
                binding.usernameLayout.error = ""
                binding.passwordLayout.error = ""
            }
        }
    }

    private fun onWindowLayoutChanged(windowLayoutInfo: WindowLayoutInfo?) {
        updateBannerMargin()
        // The root width is reset from a dimension resource, so the value for the current
        // configuration takes effect.
        binding.rootLayout.layoutParams.width = binding.root.context.resources
            .getDimensionPixelSize(R.dimen.telasa_id_login_layout_width)
    }

    /**
     * Maps component states to field errors. Empty sets the empty-input
     * messages, InvalidFormat sets the email format message, and
     * Valid clears the error. A null component leaves both fields unchanged.
     */
    private fun showFieldError(
        component: TelasaIdComponentState?,
    ) {
        if (component == null) {
            return
        }
        when (component) {
            is TelasaIdComponentState.Empty -> {
                when (component.component) {
                    TelasaIdComponent.EMAIL ->
                        binding.usernameLayout.error = getString(R.string.email_no_input)
                    TelasaIdComponent.PASSWORD ->
                        binding.passwordLayout.error =
                            getString(R.string.password_no_input)
                    else -> Unit
                }
            }
            is TelasaIdComponentState.InvalidFormat -> {
                when (component.component) {
                    // Only the email field has a format message; an InvalidFormat state for the
                    // password is ignored.
                    TelasaIdComponent.EMAIL ->
                        binding.usernameLayout.error =
                            getString(R.string.email_invalid_format)
                    else -> Unit
                }
            }
            is TelasaIdComponentState.Valid -> {
                when (component.component) {
                    TelasaIdComponent.EMAIL ->
                        binding.usernameLayout.error = null
                    TelasaIdComponent.PASSWORD ->
                        binding.passwordLayout.error = null
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    private fun showTelasaIdDialog(title: String?, message: String?, onClick: (() -> Unit)? = null) {
        // When the host is not a TelasaIdActivity, or the fragment is detached, no dialog is shown
        // and no error is raised.
        val activity = activity as? TelasaIdActivity
        activity?.showErrorDialog(title, message, onClick)
    }

    private fun showLostPasswordDialog() {
        val activity = activity as? TelasaIdActivity
        // The first lambda runs on confirm and navigates to the forget-password screen; the second
        // runs on cancel and only logs the click.
        activity?.showEmailLimitExceededDialog(
            {
                ScreenLogger.trackEvent(ScreenName.LOST_PASSWORD_CONFIRM_DIALOG, "click_confirm_button")
                findNavController()
                    .navigate(R.id.action_telasa_id_login_to_telasa_id_forget_password)
            },
            {
                ScreenLogger.trackEvent(ScreenName.LOST_PASSWORD_CONFIRM_DIALOG, "click_cancel_button")
            },
        )
        // The dialog is logged as its own screen right after it is requested.
        AnalyticsTracker.trackScreen(ScreenName.LOST_PASSWORD_CONFIRM_DIALOG)
    }

    private fun showAuIdPrompt() {
        val activity = activity as? TelasaIdActivity
        activity?.showResetPasswordSuccessDialog()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only when the activity declares it handles the change itself;
        // otherwise the view is recreated and setupViews applies the margin again.
        updateBannerMargin()
    }

}
