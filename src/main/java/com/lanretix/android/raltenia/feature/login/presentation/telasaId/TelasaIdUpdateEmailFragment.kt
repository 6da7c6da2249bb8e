/*
 * Runs the screen for changing the account email, which needs the new email and the current
 * password. The fragment sends user input to TelasaIdUpdateEmailViewModel as intentions and draws
 * what comes back. Lasting states go to handleState, which sets the loading overlay, field errors,
 * dialogs and session expiry. One-off effects go to handleEvent, which sets per-field validation
 * errors or opens the verification screen. Every handler writes through the shared binding, so the
 * flows are only collected after onCreateView has inflated it.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel.Effect
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel.Intention
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel.State
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel.State.Error
import app.coroutine.debounce
import app.ui.binding.FragmentIdUpdateEmailBinding
import app.video.detail.ServerEnvironment
import extensions.collectFlowWhenStart
import extensions.isAttached
import app.login.injection.TelasaIdUpdateEmailFragmentBase
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.Logger
import screen.ScreenName
import app.util2.messageOrDefault
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState
import password.validation.TelasaIdComponentState.Empty
import password.validation.TelasaIdComponentState.Valid
import password.validation.TelasaIdComponentState.InvalidFormat

class TelasaIdUpdateEmailFragment : TelasaIdUpdateEmailFragmentBase() {
    /**
     * Set in onCreateView and cleared in onDestroyView; it only holds a value while the fragment
     * has a view.
     */
    private var _binding: FragmentIdUpdateEmailBinding? = null
    /**
     * The !! throws if the binding is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<TelasaIdUpdateEmailViewModel>()

    private fun observeViewModel() {
        // Lasting UI state goes to handleState and one-off effects go to handleEvent.
        collectFlowWhenStart(viewModel.state, ::handleState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    private fun setupListeners() {
        // Tapping anywhere outside the inputs hides the soft keyboard.
        binding.root.setOnClickListener { KeyboardUtil.hideKeyboard(activity) }

        // Validate the email once the field loses focus
        binding.emailEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // When the field regains focus, the old email error is cleared so the user can
                // retype.
                binding.emailLayout.error = null
            } else {
                // On blur, only the email is sent for checking; the password is checked only when
                // the continue button is pressed.
                viewModel.sendIntention(Intention.VerifyEmail(binding.emailEdit.text.toString()))
            }
        }

        // The debounced handler is tied to lifecycleScope, so it stops with the fragment's
        // lifecycle.
        val onContinueClick = debounce<View>(scope = lifecycleScope) { view ->
            if (!isAttached()) {
                return@debounce
            }
            // The server environment comes from the R.string.host resource and is sent with both
            // inputs.
            val host = ServerEnvironment.getType(resources.getString(R.string.host))
            binding.apply {
                viewModel.sendIntention(
                    Intention.VerifyUpdateEmailInput(
                        host, emailEdit.text.toString(), passwordEdit.text.toString()
                    )
                )
            }

            // The continue tap is recorded whatever the result of the check turns out to be.
            AnalyticsTracker.trackScreenAction(ScreenName.CHANGE_EMAIL_PAGE, "click_continue_button")
        }
        binding.signUpButton.setOnClickListener(onContinueClick)
    }

    private fun handleEvent(event: Effect) {
        Logger.e(TAG, "[onEvent] state: $event")

        when (event) {
            is Effect.EmailStateChanged -> {
                showFieldError(event.emailState)
            }
            is Effect.InputStatesChanged -> {
                // One effect can carry the states of both the email and the password, so both
                // fields are updated in one pass.
                event.inputStateList.forEach { showFieldError(it) }
            }
            is Effect.NavigateToVerification -> {
                // The verification destination gets the email, user name and ID token from the
                // effect.
                val directions = UpdateEmailDirections.toVerification(
                    event.email, event.userName, event.idToken
                )
                findNavController().navigate(directions)
            }
            else -> {}
        }
    }

    private fun handleState(state: State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")

        // The loading overlay is hidden first for every state, so only Verified shows it again
        // below.
        binding.loadingLayout.root.visibility = View.GONE
        when (state) {
            is Error.AmplifyError -> {
                // The error dialog shows the exception's message, or a default text when it has
                // none.
                showDialog(message = state.exception.messageOrDefault())
            }
            is Error.NewEmailError -> {
                binding.setLoading(true)
                binding.emailLayout.error = getString(R.string.telasa_id_update_email_duplicate_email)
            }
            is Error.PasswordAttemptsExceeded -> {
                // The OK callback records the dialog tap, and the screen view is recorded as soon
                // as the dialog is shown.
                showDialog(
                    title = context?.getString(R.string.email_limit_exceeded_title),
                    message = context?.getString(R.string.email_limit_exceeded_content)
                ) {
                    AnalyticsTracker.trackScreenAction(ScreenName.CHANGE_EMAIL_LIMIT_EXCEEDED_DIALOG, "click_ok_button")
                }
                AnalyticsTracker.trackScreen(ScreenName.CHANGE_EMAIL_LIMIT_EXCEEDED_DIALOG)
            }
            is Error.IncorrectPassword -> {
                binding.passwordLayout.error = getString(R.string.telasa_id_change_password_invalid_old_password)
            }
            is Error.SessionExpired -> {
                // Session expiry is passed to the hosting activity through returnToMyAccount.
                returnToMyAccount()
            }
            is State.Verified -> {
                binding.loadingLayout.root.visibility = View.VISIBLE
            }
            else -> {
                // Any other state resets the loading flag and clears both field errors.
                binding.setLoading(false)
                binding.emailLayout.error = null
                binding.passwordLayout.error = null
            }
        }
    }

    /**
     * Turns a per-field validation result into error text on that field; a null state or any other
     * state changes nothing. For example, InvalidFormat for PASSWORD shows the invalid old
     * password message, and Valid for EMAIL clears the email error and sets loading to false.
     */
    private fun showFieldError(state: TelasaIdComponentState?) {
        when (state) {
            is Empty -> when (state.component) {
                TelasaIdComponent.EMAIL -> {
                    binding.setLoading(true)
                    binding.emailLayout.error = getString(R.string.telasa_id_change_password_no_input)
                }
                TelasaIdComponent.PASSWORD -> {
                    binding.passwordLayout.error = getString(R.string.telasa_id_change_password_no_input)
                }
                else -> {}
            }
            is InvalidFormat -> when (state.component) {
                TelasaIdComponent.EMAIL -> {
                    binding.setLoading(true)
                    binding.emailLayout.error = getString(R.string.telasa_id_update_email_incorrect_email)
                }
                TelasaIdComponent.PASSWORD -> {
                    binding.passwordLayout.error = getString(R.string.telasa_id_change_password_invalid_old_password)
                }
                else -> {}
            }
            is Valid -> when (state.component) {
                TelasaIdComponent.EMAIL -> {
                    binding.setLoading(false)
                    binding.emailLayout.error = null
                }
                TelasaIdComponent.PASSWORD -> {
                    binding.passwordLayout.error = null
                }
                else -> {}
            }
            else -> {}
        }
    }

    /**
     * Does nothing if the host activity is missing or is not a TelasaIdMyAccountActivity.
     */
    private fun showDialog(title: String? = null, message: String?, onOk: (() -> Unit)? = null) {
        (activity as? TelasaIdMyAccountActivity)?.showErrorDialog(title, message, onOk)
    }

    /**
     * Like showDialog, this does nothing when the activity is not a TelasaIdMyAccountActivity.
     */
    private fun returnToMyAccount() {
        (activity as? TelasaIdMyAccountActivity)?.dispatchSessionExpired()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // the returned root.
        _binding = FragmentIdUpdateEmailBinding.inflate(inflater, container, false)
        // Binding expressions follow the view lifecycle, not the fragment's longer lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setLoading(false)
        // Listeners are set here, after inflation, because they all reach the new binding.
        setupListeners()
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The screen view is recorded on every resume, including returns from other screens.
        AnalyticsTracker.trackScreen(ScreenName.CHANGE_EMAIL_PAGE, activity, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts only once the view exists, because both handlers write to the binding.
        observeViewModel()
    }

    companion object {
        /**
         * The log tag used by both handlers.
         */
        val TAG = TelasaIdChangePasswordFragment::class.java.simpleName
    }
}
