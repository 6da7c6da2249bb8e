package payment

import player.api.PlayerSettingsApi

/**
 * The speed chosen for this playback (PlaybackSpeedUpdater sets it); not the saved speed setting.
 */
class GetPlaybackSpeedUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(): Float = playerRepository.getPlaybackSpeed()
}
