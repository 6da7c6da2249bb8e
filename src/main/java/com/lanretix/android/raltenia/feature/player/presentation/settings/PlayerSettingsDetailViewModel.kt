/*
 * Turns user intentions on a player settings detail screen into state, setting changes and
 * analytics events. handleIntention is the entry point. LoadPage is the only intention sent on as
 * an Action, and reduce turns it into a Result state that replaces Initial. Every other intention
 * may call an updater or log an event, then emits the Refresh effect. All analytics go through
 * logEvent, which packs its arguments into EventTracker.EventParams.
 */
package com.lanretix.android.raltenia.feature.player.presentation.settings

import analytics.EventTracker
import android.content.Context
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.brivalor.video.library.objects.content.Video
import kotlinx.coroutines.CoroutineDispatcher
import app.mvi.MviViewModel
import payment.PlaybackSpeedUpdater
import payment.SetResolutionUseCase
import payment.SubtitleLanguageUpdater
import screen.ScreenName

class PlayerSettingsDetailViewModel(
    val context: Context,
    val setResolutionUseCase: SetResolutionUseCase,
    val setTemporarySpeedUseCase: PlaybackSpeedUpdater,
    val setSubtitleLanguageUseCase: SubtitleLanguageUpdater,
    val sendEventLogUseCase: EventTracker,
    val defaultDispatcher: CoroutineDispatcher
) : MviViewModel<PlayerSettingsDetailViewModel.Intention, PlayerSettingsDetailViewModel.Action, PlayerSettingsDetailViewModel.State, PlayerSettingsDetailViewModel.Effect>(
    defaultDispatcher,
    State.Initial
) {
    /**
     * Only the LoadPage branch changes state, and every other branch ends by emitting Refresh.
     */
    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.LoadPage -> {
                sendAction(Action.LoadPage(intention.data))
            }

            is Intention.SetResolution -> {
                // Refresh is sent only after the use case call returns, so a call that throws
                // skips the effect.
                setResolutionUseCase(intention.resolution)
                sendEffect(Effect.Refresh)
            }

            is Intention.ChangeSubtitleLanguage -> {
                // The click is logged before the language is updated, so it is recorded even if
                // the update throws.
                logEvent(
                    action = "click_subtitle_button",
                    screenType = ScreenName.PLAYER_SETTING_VIEW,
                    gaLabel = intention.gaLabel,
                    gaPayload = intention.video
                )
                setSubtitleLanguageUseCase.updateSubtitleLanguage(language = intention.subtitleLanguage)
                sendEffect(Effect.Refresh)
            }

            is Intention.NavigateUp -> {
                // Only the speed page logs a back click; Refresh is emitted on every page.
                if (intention.isSpeedSettingPage) {
                    logSpeedBackClick()
                }
                sendEffect(Effect.Refresh)
            }

            is Intention.SetTemporarySpeed -> {
                setTemporarySpeedUseCase.setPlaybackSpeed(intention.speed)
                // The float is logged through toString, so a speed of 1.5f becomes "1.5".
                logSpeedRadioClick(intention.speed.toString())
                sendEffect(Effect.Refresh)
            }
        }
    }

    /**
     * With a single action type, reduce ignores the previous state and always yields Result.
     */
    override suspend fun reduce(action: Action): State {
        return when (action) {
            is Action.LoadPage -> State.Result(action.detailPageType)
        }
    }

    fun logSpeedBackClick() {
        logEvent(
            action = "click_speed_back_button",
            screenType = ScreenName.PLAYER_SETTING_VIEW_SPEED_VIEW
        )
    }

    fun logSpeedRadioClick(speedString: String) {
        // The label is the default_playback_speed_value string resource, formatted with
        // speedString as its argument.
        logEvent(
            action = "click_speed_radio_button",
            screenType = ScreenName.PLAYER_SETTING_VIEW_SPEED_VIEW,
            gaLabel = context.getString(R.string.default_playback_speed_value, speedString)
        )
    }

    /**
     * The label and payload default to null, so callers that omit them send null fields in
     * EventParams.
     */
    fun logEvent(action: String, screenType: ScreenName, gaLabel: String? = null, gaPayload: Any? = null) {
        sendEventLogUseCase.track(
            EventTracker.EventParams(
                screenName = screenType,
                action = action,
                label = gaLabel,
                data = gaPayload
            )
        )
    }

    sealed class Intention {
        data class LoadPage(val data: SettingsDetailData) : Intention()
        data class SetResolution(val resolution: String) : Intention()
        data class ChangeSubtitleLanguage(
            val subtitleLanguage: SubtitleLanguage,
            val gaLabel: String,
            val video: Video?
        ) : Intention()

        data class SetTemporarySpeed(val speed: Float) : Intention()

        /**
         * Logs the back click when leaving the speed setting page.
         */
        data class NavigateUp(val isSpeedSettingPage: Boolean) : Intention()
    }

    sealed class Effect {
        /**
         * Refresh is a singleton with no data, so every refresh request is the same value.
         */
        object Refresh : Effect()
    }

    sealed class Action {
        data class LoadPage(val detailPageType: SettingsDetailData) : Action()
    }

    sealed class State {
        /**
         * Initial is the state handed to the base class and lasts until the first LoadPage is
         * reduced.
         */
        object Initial : State()
        data class Result(
            val detailPageData: SettingsDetailData
        ) : State()
    }
}
