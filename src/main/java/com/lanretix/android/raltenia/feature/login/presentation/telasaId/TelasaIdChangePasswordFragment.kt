/*
 * Runs the change-password screen: it inflates a view binding and wires click, focus and text
 * listeners that send the raw field contents to the view model as intentions. Results come back on
 * two flows. The state flow drives the password-rule hints, the loading overlay, the submit
 * button's enabled state and the success redirect. The effect flow drives field errors and
 * dialogs, which are shown by the hosting TelasaIdMyAccountActivity. The binding exists only from
 * onCreateView to onDestroyView, login-state observation runs from onViewCreated to onDestroyView,
 * and flow collection is set up again in each onStart.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.externalapps.AccountResult
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.login.injection.TelasaIdChangePasswordFragmentBase
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity
import app.coroutine.debounce
import app.ui.binding.TelasaIdChangePasswordBinding
import extensions.collectFlowWhenStart
import extensions.isAttached
import screen.ScreenName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenLogger
import app.raltenia.playback.KeyboardUtil
import app.raltenia.playback.Logger
import password.validation.TelasaIdComponent
import password.validation.TelasaIdComponentState

class TelasaIdChangePasswordFragment : TelasaIdChangePasswordFragmentBase() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if read
     * outside that window, so every listener and renderer must run while the view exists.
     */
    private var _binding: TelasaIdChangePasswordBinding? = null
    private val binding get() = _binding!!

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation while
     * _binding does not.
     */
    private val viewModel: TelasaIdChangePasswordViewModel by viewModels()

    companion object {
        // Log tag used by handleEvent and renderState.
        private val TAG = TelasaIdChangePasswordFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = TelasaIdChangePasswordBinding.inflate(inflater, container, false)
        // Listeners are set before the root is returned; they read binding only when an event
        // fires.
        setupListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with StartObserveLoginState in onViewCreated, and is sent before the binding is
        // cleared.
        viewModel.sendIntention(TelasaIdChangePasswordViewModel.Intention.StopObserveLoginState)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Tracked in onResume, so the screen is reported each time it returns to the foreground,
        // not only on creation.
        AnalyticsTracker.trackScreen(ScreenName.CHANGE_PASSWORD_PAGE, activity, this)
    }

    override fun onStart() {
        super.onStart()
        // observeViewModel runs on every onStart, not once per view.
        observeViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.sendIntention(TelasaIdChangePasswordViewModel.Intention.StartObserveLoginState)
    }

    private fun observeViewModel() {
        // state carries what is persistently rendered; eventFlow carries one-shot effects such as
        // errors and dialogs.
        collectFlowWhenStart(viewModel.state, ::renderState)
        collectFlowWhenStart(viewModel.eventFlow, ::handleEvent)
    }

    private fun setupListeners() {
        // Tapping the background dismisses the soft keyboard.
        binding.container.setOnClickListener { KeyboardUtil.hideKeyboard(activity) }
        binding.changePassword.setOnClickListener(
            debounce(
                scope = lifecycleScope,
            ) {
                // The handler is wrapped by debounce on lifecycleScope; the isAttached check keeps
                // it from touching binding when the fragment is no longer attached.
                if (!isAttached()) return@debounce

                // All three values go to the view model unvalidated; it answers through state and
                // effects.
                val oldPassword = binding.oldPasswordEdit.text.toString()
                val password = binding.newPasswordEdit.text.toString()
                val repeatPassword = binding.repeatNewPasswordEdit.text.toString()
                viewModel.sendIntention(
                    TelasaIdChangePasswordViewModel.Intention.ChangePasswordRequested(
                        oldPassword,
                        password,
                        repeatPassword,
                    ),
                )
                // The click is logged after the intention is sent, whatever the outcome.
                ScreenLogger.trackEvent(
                    ScreenName.CHANGE_PASSWORD_PAGE,
                    "click_change_password_button",
                )
            },
        )
        // Gaining focus clears the EditText's own error so the user can retype; losing focus asks
        // the view model to verify the old password. Errors from showFieldError are set on the
        // surrounding layout instead.
        binding.oldPasswordEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.oldPasswordEdit.error = null
            } else {
                val oldPassword = binding.oldPasswordEdit.text.toString()
                viewModel.sendIntention(
                    TelasaIdChangePasswordViewModel.Intention.VerifyOldPassword(oldPassword),
                )
            }
        }
        // Losing focus re-checks the format, the same intention the text watcher below sends on
        // each edit.
        binding.newPasswordEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.newPasswordEdit.error = null
            } else {
                val password = binding.newPasswordEdit.text.toString()
                viewModel.sendIntention(
                    TelasaIdChangePasswordViewModel.Intention.CheckPasswordFormat(password),
                )
            }
        }
        binding.repeatNewPasswordEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.repeatNewPasswordEdit.error = null
            } else {
                // The repeat check needs both values because it compares them.
                val password = binding.newPasswordEdit.text.toString()
                val repeatPassword = binding.repeatNewPasswordEdit.text.toString()
                viewModel.sendIntention(
                    TelasaIdChangePasswordViewModel.Intention.VerifyRepeatPassword(
                        password,
                        repeatPassword,
                    ),
                )
            }
        }

        // Every edit re-sends CheckPasswordFormat, so the rule hints update per keystroke; a null
        // Editable is treated as an empty string.
        binding.newPasswordEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    val password = editable?.toString() ?: ""
                    viewModel.sendIntention(
                        TelasaIdChangePasswordViewModel.Intention.CheckPasswordFormat(password),
                    )
                }
            },
        )

        binding.repeatNewPasswordEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // This ignores the Editable and reads both fields from binding. Only edits to the
                // repeat field trigger the comparison here; edits to the new password do not.
                override fun afterTextChanged(editable: Editable?) {
                    val password = binding.newPasswordEdit.text.toString()
                    val repeatPassword = binding.repeatNewPasswordEdit.text.toString()
                    viewModel.sendIntention(
                        TelasaIdChangePasswordViewModel.Intention.VerifyRepeatPassword(
                            password = password,
                            repeatPassword = repeatPassword,
                        ),
                    )
                }
            },
        )
    }

    private fun handleEvent(event: TelasaIdChangePasswordViewModel.Effect) {
        Logger.e(TAG, "[onEvent] state: $event")
        // `?: return` exits handleEvent itself, so a Show*Error effect with a null state does
        // nothing. ShowError prefers the cause's message over the exception's own.
        when (event) {
            is TelasaIdChangePasswordViewModel.Effect.ShowInputErrors -> event.inputStateList.forEach(::showFieldError)
            is TelasaIdChangePasswordViewModel.Effect.ShowOldPasswordError -> showFieldError(
                event.oldPasswordInputState ?: return,
            )
            is TelasaIdChangePasswordViewModel.Effect.ShowPasswordError -> showFieldError(event.passwordInputState ?: return)
            is TelasaIdChangePasswordViewModel.Effect.ShowRepeatPasswordError -> showFieldError(
                event.repeatPasswordInputState ?: return,
            )
            is TelasaIdChangePasswordViewModel.Effect.ShowError -> showErrorDialog(
                title = getString(R.string.empty_or_error),
                message = event.e.cause?.message ?: event.e.message,
            )
            is TelasaIdChangePasswordViewModel.Effect.TokenExpired -> {
                // Session expiry is handled by the host activity; if the host is another activity,
                // nothing happens.
                showAccountError()
            }
            TelasaIdChangePasswordViewModel.Effect.ShowAttemptsExceeded -> {
                // Exceeded attempts reuse the email-limit strings for the title and message.
                showErrorDialog(
                    title = getString(R.string.email_limit_exceeded_title),
                    message = getString(R.string.email_limit_exceeded_content),
                )
            }
            TelasaIdChangePasswordViewModel.Effect.ProceedChangePassword -> {
                // The new password is longer than allowed; the OK button is logged.
                val title = context?.getString(R.string.telasa_id_password_exceed_maximum_length_title)
                val message =
                    context?.getString(R.string.telasa_id_password_exceed_maximum_length_message)
                // context?.getString yields null when the fragment is detached, and those nulls
                // pass through to the dialog. The OK callback logs through the view model, not
                // through ScreenLogger.
                showErrorDialog(title, message) {
                    viewModel.sendIntention(
                        TelasaIdChangePasswordViewModel.Intention.SendEventLog(
                            "click_ok_button",
                            ScreenName.CHANGE_PASSWORD_PAGE_PASSWORD_TOO_LONG_DIALOG,
                        ),
                    )
                }
            }
        }
    }

    private fun renderState(state: TelasaIdChangePasswordViewModel.State) {
        Logger.e(TAG, "[onStateUpdate] state: $state")
        // Returns early while detached, so a late emission never reaches binding or resource
        // lookups.
        val context = context ?: return
        binding.loadingLayout.root.isVisible = state.showLoading

        // A null flag leaves that hint untouched (its icon stays as it was). A non-null flag shows
        // the icon and colours the text.
        state.containAnLowerCaseLetterPass?.let {
            updateHintIcon(
                binding.passwordHintLowerCaseStateDrawable,
                binding.passwordHintLowerCase,
                it,
                context,
            )
        }

        state.containAnUpperCaseLetterPass?.let {
            updateHintIcon(
                binding.passwordHintUpperCaseStateDrawable,
                binding.passwordHintUpperCase,
                it,
                context,
            )
        }

        state.containANumberPass?.let {
            updateHintIcon(
                binding.passwordHintContainNumberStateDrawable,
                binding.passwordHintContainNumber,
                it,
                context,
            )
        }

        state.containASpecialCharacterPass?.let {
            updateHintIcon(
                binding.passwordHintSpecialCharacterStateDrawable,
                binding.passwordHintSpecialCharacter,
                it,
                context,
            )
        }

        state.haveAtLeast8CharactersPass?.let {
            updateHintIcon(
                binding.passwordHintContain8CharacterStateDrawable,
                binding.passwordHintContain8Character,
                it,
                context,
            )
        }

        // Enabled only when all three flags are true; for example, valid old and new passwords
        // with a false repeat flag keep the button disabled.
        binding.changePassword.isEnabled =
            state.isValidOldPassword && state.isValidPassword && state.isValidRepeatPassword

        // Evaluated on every state emission; the redirect happens only when the host is
        // TelasaIdMyAccountActivity.
        if (state.changePasswordSuccess) {
            showChangePasswordSuccess()
        }
    }

    private fun showChangePasswordSuccess() {
        // Hands AccountResult.CHANGE_PASSWORD_SUCCESS to the host activity, which routes back to
        // the main screen.
        if (activity is TelasaIdMyAccountActivity) {
            (activity as TelasaIdMyAccountActivity).redirectToMain(AccountResult.CHANGE_PASSWORD_SUCCESS)
        }
    }

    /**
     * Does nothing when the host is not TelasaIdMyAccountActivity; title defaults to null, and
     * onOk is forwarded unchanged.
     */
    private fun showErrorDialog(
        title: String? = null,
        message: String?,
        onOk: (() -> Unit)? = null,
    ) {
        (activity as? TelasaIdMyAccountActivity)?.showErrorDialog(
            title,
            message,
            onOk,
        )
    }

    private fun showFieldError(inputState: TelasaIdComponentState?) {
        // Null input is a no-op, which also covers the nullable items of ShowInputErrors.
        if (inputState == null) {
            return
        }
        // Valid clears the error on the matching field. Components with no
        // branch under a state type leave the fields untouched.
        when (inputState) {
            is TelasaIdComponentState.Duplicate -> {
                // Duplicate always targets the old-password layout, whatever component it carries.
                binding.oldPasswordLayout.error = getString(R.string.email_duplicate)
            }
            is TelasaIdComponentState.Empty -> {
                // Empty shows the same no-input string on whichever of the three fields it names.
                when (inputState.component) {
                    TelasaIdComponent.OLD_PASSWORD -> binding.oldPasswordLayout.error =
                        getString(R.string.telasa_id_change_password_no_input)
                    TelasaIdComponent.PASSWORD -> binding.newPasswordLayout.error =
                        getString(R.string.telasa_id_change_password_no_input)
                    TelasaIdComponent.REPEAT_PASSWORD -> binding.repeatNewPasswordLayout.error =
                        getString(R.string.telasa_id_change_password_no_input)
                    else -> {}
                }
            }
            is TelasaIdComponentState.InvalidFormat -> {
                // InvalidFormat has no repeat-password branch; repeat-field problems arrive as
                // Mismatch.
                when (inputState.component) {
                    TelasaIdComponent.OLD_PASSWORD -> binding.oldPasswordLayout.error =
                        getString(R.string.telasa_id_change_password_invalid_old_password)
                    TelasaIdComponent.PASSWORD -> binding.newPasswordLayout.error =
                        getString(R.string.telasa_id_change_password_invalid_password)
                    else -> {}
                }
            }
            is TelasaIdComponentState.Valid -> {
                when (inputState.component) {
                    TelasaIdComponent.OLD_PASSWORD -> binding.oldPasswordLayout.error = null
                    TelasaIdComponent.PASSWORD -> binding.newPasswordLayout.error = null
                    TelasaIdComponent.REPEAT_PASSWORD -> binding.repeatNewPasswordLayout.error = null
                    else -> {}
                }
            }
            is TelasaIdComponentState.Mismatch -> {
                // Mismatch always targets the repeat-password layout.
                binding.repeatNewPasswordLayout.error = getString(R.string.password_repeat_not_match)
            }
            else -> {}
        }
    }

    /**
     * For example, isValid false gives the text_error colour and the clear icon, and true gives
     * text_success and the check icon. Both drawables are loaded on each call and one is chosen.
     * The icon is made visible here and never hidden again.
     */
    private fun updateHintIcon(
        view: ImageView,
        textView: TextView,
        isValid: Boolean,
        context: Context,
    ) {
        val checkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_24)
        val closeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sharp_clear_24)

        view.isVisible = true
        textView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isValid) R.color.text_success else R.color.text_error,
            ),
        )
        view.setImageDrawable(if (!isValid) closeDrawable else checkDrawable)
    }

    private fun showAccountError() {
        // Both the token-expiry effect and this helper lead to the host activity's session-expired
        // handling.
        if (activity is TelasaIdMyAccountActivity) {
            (activity as TelasaIdMyAccountActivity).dispatchSessionExpired()
        }
    }
}
