/*
 * Forwards a playback speed to the player settings API unchanged.
 */
package payment

import player.api.PlayerSettingsApi

class PlaybackSpeedUpdater(private val playerRepository: PlayerSettingsApi) {
    suspend fun setPlaybackSpeed(speed: Float) {
        playerRepository.setPlaybackSpeed(speed)
    }
}
