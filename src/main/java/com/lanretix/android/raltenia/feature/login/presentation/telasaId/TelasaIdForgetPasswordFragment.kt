/*
 * Runs the forgot-password screen: the user types an email, and leaving the field or pressing the
 * button sends an intention to TelasaIdForgetPasswordViewModel. The view model answers on two
 * flows: a State stream that drives the loading overlay and the field error, and a one-off Effect
 * stream for field status, navigation, error dialogs and the verification-success dialog. A
 * fragment result from the verification step goes back to the view model as OnEmailVerified. Every
 * UI change goes through the binding, which exists only between onCreateView and onDestroyView.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdActivity
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordViewModel.Effect
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordViewModel.Intention
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordViewModel.State
import app.ui.binding.FragmentForgetPasswordBinding
import extensions.collectFlowWhenStart
import app.login.injection.TelasaIdForgetPasswordFragmentBase
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.Logger
import screen.ScreenName
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdComponentState.Empty
import password.validation.TelasaIdComponentState.Valid
import password.validation.TelasaIdComponentState.NotFound
import password.validation.TelasaIdComponentState.InvalidFormat

class TelasaIdForgetPasswordFragment : TelasaIdForgetPasswordFragmentBase() {

    private val viewModel: TelasaIdForgetPasswordViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var _binding: FragmentForgetPasswordBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so every
     * callback that uses it must run while the view is alive.
     */
    private val binding
        get() = _binding!!

    private fun updateBannerMargin() {
        // getDimension returns the resource in pixels as a float; it is read again on
        // configuration changes because the value can differ by configuration.
        binding.setProgress(resources.getDimension(R.dimen.telasa_id_banner_margin_top))
    }

    private fun observeViewModel() {
        // The two flows are collected separately, and each value goes to the render overload for
        // its type; this starts in onViewCreated, once the binding exists.
        collectFlowWhenStart(viewModel.state) { state ->
            render(state)
        }
        collectFlowWhenStart(viewModel.eventFlow) { event ->
            render(event)
        }
    }

    /**
     * If the host activity is not a TelasaIdActivity, no dialog appears and okAction never runs.
     */
    private fun showDialog(dialogTitle: String?, dialogContent: String?, okAction: () -> Unit) {
        (activity as? TelasaIdActivity)?.showErrorDialog(dialogTitle, dialogContent, okAction)
    }

    private fun hideLoading() {
        binding.forgetPasswordLayoutLoading.root.visibility = View.GONE
    }

    private fun registerResultListener() {
        // A bundle whose verificationResult is false or missing is ignored, because getBoolean
        // defaults to false; email and userName may be null and are forwarded as they are.
        setFragmentResultListener("requestKey") { _, bundle ->
            val isVerify = bundle.getBoolean("verificationResult")
            if (isVerify.not()) {
                return@setFragmentResultListener
            }
            val email = bundle.getString("email")
            val userName = bundle.getString("userName")
            viewModel.sendIntention(Intention.OnEmailVerified(email, userName))
        }
    }

    private fun setupListeners() {
        updateBannerMargin()
        registerResultListener()
        binding.forgetPasswordLayout.setOnClickListener {
            KeyboardUtil.hideKeyboard(activity)
        }

        // Gaining focus clears the error on the edit text itself; losing focus sends the current
        // text for validation.
        binding.emailEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.emailEdit.error = null
            } else {
                viewModel.sendIntention(Intention.EmailInput(binding.emailEdit.text.toString()))
            }
        }

        binding.apply {
            changePasswordButton.setOnClickListener {
                val email = emailEdit.text.toString()
                // Uses the one-argument ResetPassword; the post-verification path in
                // onVerificationSucceeded passes userName and true as well.
                viewModel.sendIntention(Intention.ResetPassword(email))
                ScreenLogger.trackEvent(ScreenName.FORGET_PASSWORD_PAGE, "click_resend_password_button")
            }
        }
    }

    private fun navigateToConfirmCode(email: String, userName: String?) {
        // The direction takes a non-null user name, so a null userName becomes an empty string.
        val direction = ForgetPasswordDirections.toResetCode(email, userName.orEmpty())
        findNavController().navigate(direction)
    }

    private fun navigateToResetPassword(email: String, userName: String?) {
        // Despite its name, this navigates to the verification destination and passes true as the
        // third argument.
        val direction = ForgetPasswordDirections.toVerification(email, userName.orEmpty(), true)
        findNavController().navigate(direction)
    }

    private fun render(event: Effect) {
        Logger.e(TAG, "[renderEvent] event: $event")
        // Each error dialog logs a screen view, and its OK button logs a click event under the
        // same screen name.
        when (event) {
            is Effect.ShowComponentStatus ->
                showEmailError(event.status)

            is Effect.NavigateToResetCode ->
                navigateToConfirmCode(event.email, event.userName)

            is Effect.ShowError.ShowErrorWithEmail -> {
                showDialog(
                    context?.getString(R.string.telasa_id_forgot_password_no_matching_user_error_title),
                    context?.getString(R.string.telasa_id_forgot_password_no_matching_user_error_message)
                ) {
                    ScreenLogger.trackEvent(ScreenName.FORGET_PASSWORD_POPUP_AUID_NOT_FOUND_DIALOG, "click_ok_button")
                }
                AnalyticsTracker.trackScreen(ScreenName.FORGET_PASSWORD_POPUP_AUID_NOT_FOUND_DIALOG)
            }

            is Effect.ShowError.ShowAttemptLimitExceeded -> {
                showDialog(
                    context?.getString(R.string.email_limit_exceeded_title),
                    context?.getString(R.string.email_limit_exceeded_content)
                ) {
                    ScreenLogger.trackEvent(ScreenName.RESET_PASSWORD_LIMIT_EXCEEDED_DIALOG, "click_ok_button")
                }
                AnalyticsTracker.trackScreen(ScreenName.RESET_PASSWORD_LIMIT_EXCEEDED_DIALOG)
            }

            is Effect.ShowError.ShowErrorException -> {
                AnalyticsTracker.trackScreen(ScreenName.SIGNUP_CONFIRM_CODE_ERROR_DIALOG)
                showDialog(
                    context?.getString(R.string.error_dialog_title),
                    context?.getString(R.string.error_dialog_message)
                ) {
                    ScreenLogger.trackEvent(ScreenName.SIGNUP_CONFIRM_CODE_ERROR_DIALOG, "click_ok_button")
                }
            }
            is Effect.NavigateToVerification ->
                navigateToResetPassword(event.email, event.userName)

            is Effect.ShowVerificationSuccessfulDialog ->
                onVerificationSucceeded(event.email, event.userName)
        }
    }

    private fun render(state: State) {
        Logger.e(TAG, "[renderState] state: $state")
        // The empty check runs first, so a state with both isEmptyEmail and isInvalidEmail true
        // shows the no-input message, not the incorrect-email one.
        if (state is State.ResetPasswordState) {
            binding.apply {
                hideLoading()
                when {
                    state.isEmptyEmail -> {
                        // Empty maps to the no-input message in showEmailError,
                        // and NotFound maps to the incorrect-email message.
                        showEmailError(Empty(TelasaIdComponent.EMAIL))
                    }
                    state.isInvalidEmail -> {
                        showEmailError(NotFound(TelasaIdComponent.EMAIL))
                    }
                    else -> {
                        emailLayout.error = null
                    }
                }
            }
        } else if (state is State.Loading) {
            showLoading()
        } else {
            binding.apply {
                hideLoading()
                emailLayout.error = null
            }
        }
    }

    private fun showEmailError(status: TelasaIdComponentState) {
        // NotFound and InvalidFormat share one message; any other state leaves the current error
        // unchanged.
        when (status) {
            is NotFound, is InvalidFormat -> {
                binding.emailLayout.error = getString(R.string.forget_password_incorrect_email)
            }
            is Empty -> {
                binding.emailLayout.error = getString(R.string.forget_password_no_input)
            }
            is Valid -> {
                binding.emailLayout.error = null
            }
            else -> Unit
        }
    }

    private fun showLoading() {
        binding.forgetPasswordLayoutLoading.root.visibility = View.VISIBLE
    }

    /**
     * This runs when the view model reports a successful verification; tapping OK requests the
     * reset again with the verified email, userName and true.
     */
    private fun onVerificationSucceeded(email: String, userName: String?) {
        AnalyticsTracker.trackScreen(ScreenName.SIGNUP_CONFIRM_CODE_OK_DIALOG)
        showDialog(
            context?.getString(R.string.forget_password_verification_successful_title),
            context?.getString(R.string.forget_password_verification_successful_message)
        ) {
            viewModel.sendIntention(Intention.ResetPassword(email, userName, true))
            ScreenLogger.trackEvent(ScreenName.SIGNUP_CONFIRM_CODE_OK_DIALOG, "click_ok_button")
        }
    }

    /**
     * The banner margin is applied again here because a configuration change can change the
     * dimension resource.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBannerMargin()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForgetPasswordBinding.inflate(inflater, container, false)
        // Binding to viewLifecycleOwner ties data-binding updates to the view's lifetime rather
        // than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        // Listeners, including the fragment result listener, are registered here, before the
        // view-model flows start in onViewCreated.
        setupListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on every resume, including when the user comes back from a
        // later screen.
        AnalyticsTracker.trackScreen(ScreenName.FORGET_PASSWORD_PAGE, activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    companion object {
        /**
         * Used as the tag for the render logs.
         */
        const val TAG = "TelasaIdForgetPasswordFragment"
    }
}
