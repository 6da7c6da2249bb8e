/*
 * Forwards the chosen subtitle language to the player settings API, adding no logic of its own.
 */
package payment

import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import player.api.PlayerSettingsApi

class SubtitleLanguageUpdater(private val playerRepository: PlayerSettingsApi) {
    suspend fun updateSubtitleLanguage(language: SubtitleLanguage) {
        playerRepository.setSubtitleLanguage(language)
    }
}
