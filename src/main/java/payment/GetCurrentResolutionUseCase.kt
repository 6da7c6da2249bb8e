package payment

import player.api.PlayerSettingsApi

/**
 * The streaming quality the player uses now (the stored current quality).
 */
class GetCurrentResolutionUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(): String = playerRepository.getResolution()
}
