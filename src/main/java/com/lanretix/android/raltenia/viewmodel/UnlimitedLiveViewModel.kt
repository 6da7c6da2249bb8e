/*
 * Maps live-playback error codes to one-shot effects for the screen. A ProcessLiveError intention
 * is parsed into an ErrorCode, and each code sends exactly one effect, with a 403 also consulting
 * the stored login type. The state stays Action.Start, because reduce ignores its input and always
 * returns it.
 */
package com.lanretix.android.raltenia.viewmodel

import kotlinx.coroutines.CoroutineDispatcher
import app.login.LoginType
import app.mvi.MviViewModel
import app.prefs.SettingsPrefs

class UnlimitedLiveViewModel(
    private val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<UnlimitedLiveViewModel.Intention, Unit, UnlimitedLiveViewModel.Action, UnlimitedLiveViewModel.Effect>(
    defaultDispatcher,
    Action.Start
) {
    /**
     * The login type is queried on each 403 rather than once at construction.
     */
    private val amplifyManager = SettingsPrefs.getInstance()

    sealed class Intention {
        data class ProcessLiveError(val errorCode: String) : Intention()
    }

    sealed class ErrorCode(val code: String) {
        companion object {
            /**
             * Only the exact strings "401" and "403" match their objects; anything else, such as
             * "404" or " 401", becomes UnknownError.
             */
            fun fromCode(errorCode: String): ErrorCode {
                return when (errorCode) {
                    UnauthorizedError.code -> UnauthorizedError
                    ForbiddenError.code -> ForbiddenError
                    else -> UnknownError
                }
            }
        }
        object UnauthorizedError : ErrorCode("401")
        object ForbiddenError : ErrorCode("403")
        object UnknownError : ErrorCode("000")
    }

    sealed class Effect {
        object DefaultEffect : Effect()
        object AmplifyEffect : Effect()
        object ErrorEffect : Effect()
    }

    sealed class Action {
        object Start : Action()
    }

    /**
     * Amplify logins get AmplifyEffect; every other login type gets DefaultEffect.
     */
    private suspend fun dispatchAmplifyEffect() {
        when (amplifyManager.getLoginType()) {
            LoginType.AMPLIFY ->
                sendEffect(Effect.AmplifyEffect)
            else ->
                sendEffect(Effect.DefaultEffect)
        }
    }

    private suspend fun handleError(errorCode: String) {
        val errorType = ErrorCode.fromCode(errorCode)
        // Unauthorized and unknown codes share ErrorEffect; only a forbidden code depends on the
        // login type.
        when (errorType) {
            ErrorCode.UnauthorizedError ->
                sendEffect(Effect.ErrorEffect)
            ErrorCode.ForbiddenError ->
                dispatchAmplifyEffect()
            ErrorCode.UnknownError ->
                sendEffect(Effect.ErrorEffect)
        }
    }

    override suspend fun reduce(action: Unit): Action {
        return Action.Start
    }

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.ProcessLiveError -> handleError(intention.errorCode)
        }
    }
}
