/*
 * Forwards each auth event to the view model as a LoginStateChanged effect.
 */
package com.lanretix.android.raltenia.viewmodel

import androidx.lifecycle.viewModelScope
import ui.event.AuthEvent
import kotlinx.coroutines.launch

internal class StateObserver(
    private val model: VideoDetailViewModel
) : (AuthEvent) -> Unit {
    override fun invoke(state: AuthEvent) {
        // invoke returns without waiting; the send runs later on the model's scope and dispatcher.
        model.viewModelScope.launch(model.dispatcher) {
            model.sendEffect(VideoDetailViewModel.Effect.LoginStateChanged(state))
        }
    }
}
