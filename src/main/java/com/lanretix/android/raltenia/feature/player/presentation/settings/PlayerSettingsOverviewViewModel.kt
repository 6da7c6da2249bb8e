/*
 * Drives the player settings overview screen through an MVI loop. A GetCurrentSettings intention
 * reads resolution, speed and subtitle language from use cases and sends them as an action, which
 * reduce turns into a ResultCurrentSettings result. A navigation intention fills the chosen detail
 * data with its matching current value and emits a NavigateToDetailSettings event, while Close
 * emits Idle. GetCurrentSettings caches the subtitle language in a field that navigation later
 * reads, so that intention should come first.
 */
package com.lanretix.android.raltenia.feature.player.presentation.settings

import app.analytics.AnalyticsTracker
import app.mvi.MviViewModel
import kotlinx.coroutines.CoroutineDispatcher
import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import payment.GetCurrentResolutionUseCase
import payment.GetPlaybackSpeedUseCase
import payment.GetSubtitleLanguageUseCase
import screen.ScreenName

/**
 * Result.Idle is handed to the base class as the starting result, before any settings have been
 * read.
 */
class PlayerSettingsOverviewViewModel(
    private val getSubtitleLanguageUseCase: GetSubtitleLanguageUseCase,
    private val getResolutionUseCase: GetCurrentResolutionUseCase,
    private val getTemporarySpeedUseCase: GetPlaybackSpeedUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) :
    MviViewModel<
            PlayerSettingsOverviewViewModel.Intention,
            PlayerSettingsOverviewViewModel.Action,
            PlayerSettingsOverviewViewModel.Result,
            PlayerSettingsOverviewViewModel.State
            >(
        defaultDispatcher,
        Result.Idle
    ) {

    sealed class Intention {

        data class NavigateToPlayerSettingsDetail(val detailPageData: SettingsDetailData): Intention()

        object Close : Intention()

        data class GetCurrentSettings(
            val subtitles: List<KKSSubtitle>
        ) : Intention()
    }

    sealed class Action {

        data class UpdateCurrentSettings(
            val currentResolution: String,
            val currentSpeed: Float,
            val currentSubtitleLanguage: SubtitleLanguage
        ) : Action()
    }

    sealed class Result {
        object Idle : Result()

        data class ResultCurrentSettings(
            val currentResolution: String,
            val currentSpeed: Float,
            val currentSubtitleLanguage: SubtitleLanguage
        ) : Result()
    }

    sealed class State {
        object Idle : State()

        data class NavigateToDetailSettings(
            val detailPageData: SettingsDetailData
        ): State()
    }

    // Starts at NONE and is replaced only by getCurrentSettings; navigating to subtitle details
    // copies whatever value it holds at that moment.
    private var currentSubtitleLanguage = SubtitleLanguage.NONE

    override suspend fun handleIntention(intention: Intention) {
        when (intention) {
            is Intention.GetCurrentSettings -> getCurrentSettings(intention.subtitles)
            is Intention.Close -> sendEvent(State.Idle)
            is Intention.NavigateToPlayerSettingsDetail -> {
                // Only the speed entry is tracked; quality and subtitle clicks navigate without an
                // analytics event.
                if (intention.detailPageData is SettingsDetailData.SpeedData) {
                    trackSpeedSetupClick()
                }
                navigateToPlayerSettingsDetail(intention.detailPageData)
            }
        }
    }

    // Maps the single action type one to one onto its result, copying all three fields unchanged.
    override suspend fun reduce(action: Action): Result {
        return when (action) {
            is Action.UpdateCurrentSettings -> {
                Result.ResultCurrentSettings(
                    currentResolution = action.currentResolution,
                    currentSpeed = action.currentSpeed,
                    currentSubtitleLanguage = action.currentSubtitleLanguage
                )
            }
        }
    }

    private fun trackSpeedSetupClick() {
        AnalyticsTracker.trackScreenAction(
            screenType = ScreenName.PLAYER_SETTING_VIEW,
            action = "click_speed_setup_button"
        )
    }

    private suspend fun getCurrentSettings(subtitles: List<KKSSubtitle>) {
        val currentResolution = getResolutionUseCase.invoke()
        val currentSpeed = getTemporarySpeedUseCase.invoke()
        // Stored in the field rather than a local, so a later subtitle navigation reuses this
        // value without querying again.
        currentSubtitleLanguage = getSubtitleLanguageUseCase.invoke(subtitles)
        sendAction(
            Action.UpdateCurrentSettings(
                currentResolution = currentResolution,
                currentSpeed = currentSpeed,
                currentSubtitleLanguage = currentSubtitleLanguage
            )
        )
    }

    // Mutates the passed detail data in place before sending it, so the caller's object also
    // carries the current value afterwards.
    private suspend fun navigateToPlayerSettingsDetail(settingsData: SettingsDetailData) {
        when(settingsData) {
            is SettingsDetailData.QualityData -> {
                // Quality and speed are read fresh from their use cases here, unlike the subtitle,
                // which comes from the cached field.
                settingsData.currentQuality = getResolutionUseCase.invoke()
            }
            is SettingsDetailData.SubtitleData -> {
                settingsData.currentSubtitle = currentSubtitleLanguage
            }
            is SettingsDetailData.SpeedData -> {
                settingsData.currentSpeed = getTemporarySpeedUseCase.invoke()
            }
        }
        sendEvent(State.NavigateToDetailSettings(settingsData))
    }
}
