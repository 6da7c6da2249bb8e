/*
 * Maps authentication events to settings navigation effects, emitting each from a coroutine
 * launched in the view model's scope on its default dispatcher, so the caller returns without
 * waiting.
 */
package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import ui.event.AuthEvent
import kotlinx.coroutines.launch

class LoginStateObserver(private val viewModel: SettingsViewModel) : (AuthEvent) -> Unit {
    override fun invoke(event: AuthEvent) {
        viewModel.viewModelScope.launch(viewModel.defaultDispatcher) {
            // A failed login emits nothing.
            if (event is AuthEvent.PostLogin && event.success)
                viewModel.emitEffect(SettingsViewModel.SettingsEffect.NavigateToSplash)
            // An expired session shows the restore failure instead of navigating.
            if (event is AuthEvent.PostLogout) {
                if(event.isSessionExpired) viewModel.emitEffect(SettingsViewModel.SettingsEffect.ShowRestoreFailure)
                else viewModel.emitEffect(SettingsViewModel.SettingsEffect.NavigateToSplash)
            }
        }
    }
}
