/*
 * Hosts the account-management screens in a navigation host, keeps the toolbar title matched to
 * the current destination, and sends the user back to MainActivity when the session ends. onStart
 * registers a session-expired listener with AppService, asks the view model to observe login state
 * and starts collecting its effect flow. onStop undoes all three, so each start is balanced by its
 * stop. A session-expired notification goes to the view model as an intention, and the effects it
 * emits come back through the flow to handleSessionState, which may end this activity through
 * redirectToMain.
 */
package com.lanretix.android.raltenia.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.connectivity.DialogFactory
import app.dialog2.BaseActivity
import app.externalapps.AccountResult
import app.login.ErrorType
import app.di2.AppService
import app.ui.binding.ActivityTelasaIdAccountBinding
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdAccountActivityViewModel
import com.brivalor.video.library.protocol.ProtocolHub
import kotlinx.coroutines.Job
import ui.dialog.showDialogReplacingTag

class TelasaIdMyAccountActivity : BaseActivity() {

    private val viewModel by viewModels<TelasaIdAccountActivityViewModel>()

    private var _binding: ActivityTelasaIdAccountBinding? = null
    /**
     * Throws NullPointerException if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * One listener instance is kept so that the same object is passed to both
     * addTeleportationListener and removeTeleportationListener.
     */
    private val sessionExpiredListener = ProtocolHub.Listener { dispatchSessionExpired() }
    /**
     * Assigned in onStart and cancelled in onStop, so onStop relies on onStart having run first.
     */
    private lateinit var eventFlowCollectingJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityTelasaIdAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupNavigation()
    }
    override fun onStart() {
        super.onStart()
        AppService.addTeleportationListener(
            ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
            sessionExpiredListener,
            null
        )
        viewModel.sendIntention(TelasaIdAccountActivityViewModel.Intention.StartObserveLoginState)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // A new job is launched on each start, and onStop cancels it. launchWhenStarted also
        // suspends collection while the lifecycle is below STARTED.
        eventFlowCollectingJob = lifecycleScope.launchWhenStarted {
            viewModel.eventFlow.collect {
                handleSessionState(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        AppService.removeTeleportationListener(
            ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
            sessionExpiredListener,
            null
        )
        viewModel.sendIntention(TelasaIdAccountActivityViewModel.Intention.StopObserveLoginState)
        eventFlowCollectingJob.cancel()
    }

    fun dispatchSessionExpired() {
        viewModel.sendIntention(TelasaIdAccountActivityViewModel.Intention.HandleSessionExpired)
    }

    private fun handleSessionState(effect: TelasaIdAccountActivityViewModel.Effect) {
        when (effect) {
            is TelasaIdAccountActivityViewModel.Effect.PostLogout -> {
                // Only a logout caused by session expiry redirects; any other PostLogout effect is
                // ignored here.
                if (effect.isSessionExpired) {
                    redirectToMain(AccountResult.SESSION_EXPIRED, effect.debugString)
                }
            }
            is TelasaIdAccountActivityViewModel.Effect.ShowAccountSignOutDialog -> {
                // The sign-out dialog effect redirects with SESSION_EXPIRED as well, passing its
                // own debug string.
                redirectToMain(AccountResult.SESSION_EXPIRED, effect.debugString)
            }
        }
    }

    fun redirectToMain(type: AccountResult, debugString: String? = null) {
        val intent = Intent(this, MainActivity::class.java)
        // The two extras are exclusive. For example, SESSION_EXPIRED sends only debugString, while
        // any other result sends dialogType and drops debugString.
        if (type != AccountResult.SESSION_EXPIRED) {
            intent.putExtra("dialogType", type)
        } else {
            intent.putExtra("debugString", debugString)
        }
        startActivity(intent)
        // Finishing removes this screen from the back stack, so going back from MainActivity does
        // not return here.
        finish()
    }

    private fun setupNavigation() {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.host_telasa_id_account_navigation) as NavHostFragment
        // Toolbar title follows the current navigation destination
        navHostFragment.navController.addOnDestinationChangedListener { _, destination, _ ->
            val title = when(destination.id) {
                // Destinations not listed below fall back to the general account title.
                R.id.telasa_id_change_password -> getString(R.string.change_password)
                R.id.telasa_id_update_email -> getString(R.string.telasa_id_update_email_title)
                R.id.telasa_id_verification -> getString(R.string.email_verification)
                else -> getString(R.string.telasa_id_account_title)
            }
            binding.toolbar.setTitle(title)
        }
    }

    fun showErrorDialog(title: String?, message: String?, callback: (() -> Unit)? = null) {
        // A null title or message is replaced with a default string, so the dialog always has
        // text.
        val dialog = DialogFactory.createTelasaIdFailedDialog(
            this,
            title ?: getString(R.string.empty_or_error),
            message ?: ErrorType.DEFAULT.message,
            ErrorDialogCallback(callback)
        )
        // Every call from this activity uses the same fixed tag.
        dialog.showDialogReplacingTag(supportFragmentManager, "telasaIdErrorDialogTag")
    }

    /**
     * Wraps the optional callback in a function object; with a null callback, invoke does nothing.
     */
    private class ErrorDialogCallback(private val callback: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            callback?.invoke()
        }
    }
}
