/*
 * Turns the login manager's state stream and session-expiry handling into one-shot effects for an
 * account screen. Intentions from the screen start or stop a subscription to the login lifecycle's
 * state, or run session-expiry handling. The start and expiry paths first fetch the login manager
 * through the use case. Logout events and the expiry handler's onNotAmplifyManager callback both
 * become effects sent on the default dispatcher, while the state stays Idle. The single
 * subscription is kept in a field and disposed on stop or when the view model is cleared.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import androidx.lifecycle.viewModelScope
import ui.event.AuthEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.raltenia.playback.Logger
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs
import app.amplify.SessionExpireHandler
import app.login.usecase.GetLoginManagerUseCase

class TelasaIdAccountActivityViewModel(
    private val getLoginManagerUseCase: GetLoginManagerUseCase,
    private val settingPreference: SettingsPrefs,
    private val defaultDispatcher: CoroutineDispatcher,
    private val defaultScheduler: Scheduler
) : MviViewModel<
        TelasaIdAccountActivityViewModel.Intention,
        TelasaIdAccountActivityViewModel.Action,
        TelasaIdAccountActivityViewModel.State,
        TelasaIdAccountActivityViewModel.Effect>(
    defaultDispatcher, State.Idle
) {

    companion object {
        private val TAG = TelasaIdAccountActivityViewModel::class.java.simpleName
    }

    /**
     * Null until observation first starts, and assigned by onStartObserveLoginState.
     */
    private var loginStateDisposable: Disposable? = null

    sealed class Intention {
        object StartObserveLoginState : Intention()
        object StopObserveLoginState : Intention()
        object HandleSessionExpired : Intention()
    }

    sealed class State {
        object Idle : State()
    }

    abstract class Action

    sealed class Effect {
        data class PostLogout(
            val isSessionExpired: Boolean,
            val debugString: String?
        ) : Effect()

        data class ShowAccountSignOutDialog(val debugString: String? = null) : Effect()
    }

    private fun disposeLoginStateObserver() {
        // Skips a null or already disposed subscription, so stop and onCleared can both run in
        // either order.
        loginStateDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Passes the BY_TYPE login manager and the last stored login type to SessionExpireHandler.
     * Only the onNotAmplifyManager callback is handled here; its debug string becomes a sign-out
     * dialog effect.
     */
    private suspend fun handleAmplifySessionExpired() {
        val loginLifecycle = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE)
        )

        SessionExpireHandler.handleSessionExpire(
            loginLifecycle,
            settingPreference.lastLoginType,
            object : SessionExpireHandler.SessionExpireListener {
                override fun onNotAmplifyManager(debugString: String) {
                    // The listener callback cannot suspend, so a coroutine in viewModelScope is
                    // launched to call sendEvent.
                    viewModelScope.launch(defaultDispatcher) {
                        sendEvent(Effect.ShowAccountSignOutDialog(debugString))
                    }
                }
            }
        )
    }

    private suspend fun onStartObserveLoginState() {
        val loginLifecycle = getLoginManagerUseCase.run(
            GetLoginManagerUseCase.Params(GetLoginManagerUseCase.SignInType.BY_TYPE)
        )

        // Observe login state changes on the default scheduler; a logout emits PostLogout
        loginStateDisposable =
            loginLifecycle.state
                .observeOn(defaultScheduler)
                .subscribe(
                    {
                        // Events other than AuthEvent.PostLogout are ignored. The Rx callback
                        // cannot suspend, so sendEvent runs in a launched coroutine.
                        viewModelScope.launch(defaultDispatcher) {
                            if (it is AuthEvent.PostLogout) {
                                sendEvent(Effect.PostLogout(it.isSessionExpired, it.debugString))
                            }
                        }
                    },
                    {
                        // Errors are only logged. An Rx error ends the stream, so no further
                        // logout effects arrive until observation is started again.
                        Logger.error(TAG, "Unexpected error while logout: $it")
                    }
                )
    }

    private fun stopObserveLoginState() {
        disposeLoginStateObserver()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here keeps the subscription from outliving the view model.
        disposeLoginStateObserver()
    }

    /**
     * Each intention maps to one handler, and none of them yields an Action.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.StartObserveLoginState -> onStartObserveLoginState()
            is Intention.StopObserveLoginState -> stopObserveLoginState()
            is Intention.HandleSessionExpired -> handleAmplifySessionExpired()
        }
    }

    /**
     * Only one state exists, so every action leaves the screen Idle.
     */
    override suspend fun reduce(action: Action): State {
        return State.Idle
    }
}
