/*
 * Runs the settings screen and ties it to SettingsActivityViewModel while the screen is visible.
 * Each onStart registers a session-expiry listener, asks the view model to observe login state and
 * starts collecting its event flow. onStop undoes each of these steps. Effects from the view model
 * send the user back to MainActivity. openFragment opens FragmentContentActivity with a fragment
 * name and its arguments.
 */
package com.lanretix.android.raltenia.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialog2.BaseActivity
import com.lanretix.android.raltenia.viewmodel.SettingsActivityViewModel
import com.brivalor.video.library.protocol.ProtocolHub
import app.ui.binding.ActivitySettingsBinding
import kotlinx.coroutines.Job
import app.di2.AppService

class SettingsActivity : BaseActivity() {

    private val viewModel: SettingsActivityViewModel by viewModels()
    private var _binding: ActivitySettingsBinding? = null
    /**
     * Throws if read before onCreate inflates the layout; nothing here sets it back to null.
     */
    private val binding get() = _binding!!
    /**
     * A new job is assigned on each onStart, and the matching onStop cancels it.
     */
    private lateinit var eventFlowCollectingJob: Job

    // Lets the view model react to an expired session
    private val sessionExpiredListener = ProtocolHub.Listener {
        viewModel.sendIntention(SettingsActivityViewModel.Intention.HandleSessionExpired)
    }

    // <editor-fold default fold="false" desc="Override BaseActivity">

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()

        // onStop removes this with the same key, listener instance and null third argument, so
        // both calls must change together.
        AppService.addTeleportationListener(
            ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
            sessionExpiredListener,
            null
        )

        viewModel.sendIntention(SettingsActivityViewModel.Intention.ObserveLoginState)

        binding.settingsToolbar.setNavigationOnClickListener { onBackPressed() }

        // launchWhenStarted pauses collection while the activity is below the started state.
        // Cancelling it in onStop stops jobs from piling up across start/stop cycles.
        eventFlowCollectingJob = lifecycleScope.launchWhenStarted {
            viewModel.eventFlow.collect { event -> handleViewEvent(event) }
        }
    }

    override fun onStop() {
        super.onStop()

        AppService.removeTeleportationListener(
            ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
            sessionExpiredListener,
            null
        )

        viewModel.sendIntention(SettingsActivityViewModel.Intention.StopObserving)

        eventFlowCollectingJob.cancel()
    }

    // </editor-fold>

    // <editor-fold default fold="false" desc="View Events">

    private fun handleViewEvent(effect: SettingsActivityViewModel.Effect) {
        when (effect) {
            is SettingsActivityViewModel.Effect.PostLogout -> {
                // A logout that was not caused by session expiry leaves the user on this screen.
                if (effect.isSessionExpired) {
                    navigateToMain()
                }
            }

            SettingsActivityViewModel.Effect.NotAmplifyManager -> navigateToMain()
        }
    }


    // </editor-fold>

    // <editor-fold default fold="false" desc="navigation">

    fun openFragment(fragmentName: String, arg: Bundle?) {
        val intent = Intent(this, FragmentContentActivity::class.java)
        // A null argument becomes an empty Bundle, so the receiver always gets a Bundle under this
        // key.
        intent.putExtra("fragment_arguments", arg ?: Bundle())
        intent.putExtra("fragment_name", fragmentName)
        startActivity(intent)
    }

    fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes settings from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    // </editor-fold>
}
