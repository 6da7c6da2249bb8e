/*
 * Bridges a session-expiry callback to the settings view model, emitting ShowRestoreFailure from a
 * coroutine on its scope and default dispatcher.
 */
package com.lanretix.android.raltenia.viewmodel

import app.amplify.SessionExpireHandler
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AmplifySessionExpiredListener(
    private val viewModel: SettingsViewModel
) : SessionExpireHandler.SessionExpireListener {

    /**
     * The session token is not used.
     */
    override fun onNotAmplifyManager(sessionToken: String) {
        viewModel.viewModelScope.launch(viewModel.defaultDispatcher) {
            viewModel.emitEffect(SettingsViewModel.SettingsEffect.ShowRestoreFailure)
        }
    }
}
