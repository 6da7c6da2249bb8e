/*
 * Loads the signed-in user's email and exposes it as state through an intention, action and state
 * cycle. The Start intention runs refreshUserName, which emits Refresh, calls the email use case,
 * and then emits FetchComplete or an error action. reduce turns each action into the next state.
 * Failures are split by ErrorType into session expiry and all other errors.
 */
package com.lanretix.android.raltenia.feature.login.presentation.telasaId

import app.content2.ApiResult
import app.login.ErrorType
import app.mvi.MviViewModel
import app.player.setting.UserEmailUseCase
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger

class TelasaIdAccountViewModel(
    private val getOpenIDUserEmailUseCase: UserEmailUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) :
    MviViewModel<
        TelasaIdAccountViewModel.Intention,
        TelasaIdAccountViewModel.Action,
        TelasaIdAccountViewModel.State,
        TelasaIdAccountViewModel.Event,
        >(
        dispatcher =
        defaultDispatcher,
        initialState = State.Idle,
    ) {
    companion object {
        val TAG: String = TelasaIdAccountViewModel::class.java.simpleName
    }

    /**
     * No subtypes are declared, so no event can be sent.
     */
    sealed class Event

    sealed class Intention {
        object Start : Intention()
    }

    sealed class Action {
        object Refresh : Action()
        data class FetchComplete(val email: String) : Action()
        data class FetchError(val e: Exception) : Action()
        object SessionExpired : Action()
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        data class Result(val email: String) : State()

        sealed class Error : State() {
            data class AmplifyError(val exception: Exception) : Error()
            object SessionExpiredError : Error()
        }
    }

    /**
     * A SESSION_EXPIRED failure becomes SessionExpiredError, which the fragment forwards to its
     * activity. Any other type becomes AmplifyError, which keeps the exception for the dialog
     * message.
     */
    private suspend fun handleError(e: Exception) {
        Logger.d(TAG, "[Amplify] Error: ${e.message} Cause: ${e.cause?.message}")

        when (ErrorType.getType(e)) {
            ErrorType.SESSION_EXPIRED -> sendAction(Action.SessionExpired)
            else -> sendAction(Action.FetchError(e))
        }
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            Intention.Start -> refreshUserName()
        }
    }

    override suspend fun reduce(action: Action): State =
        when (action) {
            Action.Refresh -> State.Loading
            is Action.FetchComplete -> State.Result(action.email)
            is Action.FetchError -> State.Error.AmplifyError(action.e)
            is Action.SessionExpired -> State.Error.SessionExpiredError
        }

    private suspend fun refreshUserName() {
        // Refresh is sent before the call, so Loading is in place while the use case runs.
        sendAction(Action.Refresh)

        val result = getOpenIDUserEmailUseCase.run(Unit)

        when (result) {
            is ApiResult.Success -> sendAction(Action.FetchComplete(result.data))
            is ApiResult.Failure -> handleError(result.error)
        }
    }
}
