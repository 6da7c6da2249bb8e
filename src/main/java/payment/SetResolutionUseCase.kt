package payment

import player.api.PlayerSettingsApi

/**
 * Stores the streaming quality chosen in the player settings as the current quality.
 */
class SetResolutionUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(resolution: String) {
        playerRepository.setResolution(resolution)
    }
}
