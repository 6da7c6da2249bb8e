/*
 * Connects the login manager's RxJava auth-state stream and its session-expiry handling to an MVI
 * view model that only sends one-off effects. ObserveLoginState subscribes to the manager's state
 * and turns each PostLogout event into an effect. StopObserving and onCleared both dispose that
 * subscription. HandleSessionExpired gives the manager and the last stored login type to
 * SessionExpireHandler, and its onNotAmplifyManager callback becomes a NotAmplifyManager effect.
 */
package com.lanretix.android.raltenia.viewmodel

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import app.amplify.SessionExpireHandler
import androidx.lifecycle.viewModelScope
import ui.event.AuthEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import app.login.usecase.GetLoginManagerUseCase

class SettingsActivityViewModel(
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
    private val defaultScheduler: Scheduler,
) : MviViewModel<
        SettingsActivityViewModel.Intention,
        SettingsActivityViewModel.Action,
        SettingsActivityViewModel.State,
        SettingsActivityViewModel.Effect
        >(
    defaultDispatcher,
    SettingsActivityViewModel.State.Idle
) {
    // Null until onStartObserveLoginState first subscribes, and disposed by disposeLoginObserver.
    private var loginDisposable: Disposable? = null

    sealed class Intention {
        object ObserveLoginState : Intention()
        object StopObserving : Intention()
        object HandleSessionExpired : Intention()
    }

    sealed class Action

    sealed class State {
        object Idle : State()
    }

    sealed class Effect {
        data class PostLogout(val isSessionExpired: Boolean) : Effect()
        object NotAmplifyManager : Effect()
    }

    companion object {
        private val TAG = SettingsActivityViewModel::class.java.simpleName
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.ObserveLoginState -> onStartObserveLoginState()
            is Intention.StopObserving -> stopObservingLoginState()
            is Intention.HandleSessionExpired -> handleAmplifySessionExpired()
        }
    }

    // The action is ignored and Action has no subclasses, so the state stays Idle.
    override suspend fun reduce(action: Action): State {
        return State.Idle
    }

    private suspend fun onStartObserveLoginState() {
        val loginManager =
            getLoginManagerUseCase.run(GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE))

        // Events arrive on defaultScheduler and are relaunched into viewModelScope, because
        // sendEffect suspends and the Rx callback cannot. An error ends the stream and is only
        // logged.
        loginDisposable = loginManager.state
            .observeOn(defaultScheduler)
            .subscribe({ state ->
                viewModelScope.launch(defaultDispatcher) {
                    // Only PostLogout becomes an effect, so PostLogout(isSessionExpired = true)
                    // yields Effect.PostLogout(true) and every other AuthEvent is dropped.
                    when (state) {
                        is AuthEvent.PostLogout -> {
                            sendEffect(Effect.PostLogout(state.isSessionExpired))
                        }
                        else -> {}
                    }
                }
            }, { throwable ->
                Logger.error(TAG, "Unexpected error while logout: $throwable")
            })
    }

    private suspend fun handleAmplifySessionExpired() {
        val loginManager =
            getLoginManagerUseCase.run(GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE))
        val type = settingPreference.lastLoginType
        // The listener is a plain callback, so it launches a coroutine to reach the suspending
        // sendEffect.
        SessionExpireHandler.handleSessionExpire(loginManager, type, object : SessionExpireHandler.SessionExpireListener {
            override fun onNotAmplifyManager(message: String) {
                viewModelScope.launch(defaultDispatcher) {
                    sendEffect(Effect.NotAmplifyManager)
                }
            }
        })
    }

    private fun stopObservingLoginState() {
        disposeLoginObserver()
    }

    private fun disposeLoginObserver() {
        // Skips a null or already-disposed subscription, so StopObserving followed by onCleared
        // disposes only once.
        loginDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposeLoginObserver()
    }
}
