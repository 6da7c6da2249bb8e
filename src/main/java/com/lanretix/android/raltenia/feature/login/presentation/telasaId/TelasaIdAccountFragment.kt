/*
 * Shows the signed-in account's email and opens the change-email and change-password screens from
 * two tappable rows. Each onStart sends the Start intention to TelasaIdAccountViewModel, and
 * values collected from its state flow drive the screen: a loading overlay, the email text, an
 * error dialog, or a session-expired hand-off to the host activity. The binding exists only
 * between onCreateView and onDestroyView, so every getBinding call must fall inside that window.
 * Events from the view model are only logged.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import app.login.injection.TelasaIdAccountFragmentBase
import app.ui.binding.TelasaIdAccountBinding
import app.util2.messageOrDefault
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity
import extensions.collectFlowWhenStart
import app.raltenia.playback.Logger
import app.analytics.AnalyticsTracker
import screen.ScreenName

class TelasaIdAccountFragment : TelasaIdAccountFragmentBase() {

    companion object {
        val TAG: String = TelasaIdAccountFragment::class.java.simpleName
    }

    private var _binding: TelasaIdAccountBinding? = null

    /**
     * The lazy resolves to this fragment, so the view model lives in the fragment's own store.
     * Because androidx Fragment implements HasDefaultViewModelProviderFactory, the first branch of
     * each check below is the one taken.
     */
    private val owner = lazy(LazyThreadSafetyMode.NONE) { this }

    private val viewModel: TelasaIdAccountViewModel by createViewModelLazy(
        TelasaIdAccountViewModel::class, { owner.value.viewModelStore }, { if (owner.value is HasDefaultViewModelProviderFactory) (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty },
        { if (owner.value is HasDefaultViewModelProviderFactory) (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory else defaultViewModelProviderFactory },
    )

    /**
     * Throws if called before onCreateView or after onDestroyView, when _binding is null.
     */
    private fun getBinding(): TelasaIdAccountBinding = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is assigned before initView, because the click listeners read it through
        // getBinding.
        _binding = TelasaIdAccountBinding.inflate(inflater, container, false)
        initView()
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observation starts here rather than in onCreateView, so state handling runs only once
        // the view has been created.
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the old view while it stays on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(ScreenName.ACCOUNT_DETAIL_PAGE, activity, this)
    }

    override fun onStart() {
        super.onStart()
        // The fetch is requested on every start, not once. Coming back from the update-email
        // screen therefore loads the email again.
        viewModel.sendIntention(TelasaIdAccountViewModel.Intention.Start)
    }

    private fun initView() {
        initClickListener()
    }

    private fun observeViewModel() {
        collectFlowWhenStart(viewModel.state) { handleState(it) }
        collectFlowWhenStart(viewModel.eventFlow) { handleEvent(it) }
    }

    private fun initClickListener() {
        getBinding().emailBlock.setOnClickListener {
            AnalyticsTracker.trackScreenAction(ScreenName.ACCOUNT_DETAIL_PAGE, "click_change_email_button")
            findNavController().navigate(R.id.action_telasa_id_account_to_telasa_id_update_email)
        }

        getBinding().changePassword.setOnClickListener {
            AnalyticsTracker.trackScreenAction(ScreenName.ACCOUNT_DETAIL_PAGE, "click_change_password_button")
            findNavController().navigate(R.id.action_telasa_id_account_to_telasa_id_change_password)
        }
    }

    private fun handleEvent(event: TelasaIdAccountViewModel.Event) {
        // No Event subtypes are declared in the view model, so this only logs.
        Logger.e(TelasaIdAccountFragment.TAG, "[onNewEvent] event: $event")
    }

    private fun handleState(state: TelasaIdAccountViewModel.State) {
        Logger.e(TelasaIdAccountFragment.TAG, "[onStateUpdate] state: $state")

        // The overlay is hidden before the branch runs, so every state except Loading clears it.
        // For example, Loading followed by Result leaves the overlay hidden with the email shown.
        getBinding().telaseIdAccountLayoutLoading.root.visibility = View.GONE

        when (state) {
            is TelasaIdAccountViewModel.State.Idle -> {
                // no-op
            }

            is TelasaIdAccountViewModel.State.Loading -> {
                getBinding().telaseIdAccountLayoutLoading.root.visibility = View.VISIBLE
            }

            is TelasaIdAccountViewModel.State.Result -> {
                getBinding().email.text = state.email
            }

            is TelasaIdAccountViewModel.State.Error.AmplifyError -> {
                // The title is null when the fragment has no context. The message falls back
                // through messageOrDefault when the exception has no message.
                showErrorDialog(
                    context?.getString(R.string.empty_or_error),
                    state.exception.messageOrDefault()
                )
            }

            is TelasaIdAccountViewModel.State.Error.SessionExpiredError -> {
                onSessionExpired()
            }
        }
    }

    private fun showErrorDialog(title: String?, message: String?) {
        (activity as? TelasaIdMyAccountActivity)?.showErrorDialog(title, message)
    }

    private fun onSessionExpired() {
        (activity as? TelasaIdMyAccountActivity)?.dispatchSessionExpired()
    }
}
