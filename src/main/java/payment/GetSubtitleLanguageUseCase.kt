package payment

import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.pritatia.android.ottfs.player.data.KKSSubtitle
import player.api.PlayerSettingsApi

/**
 * The subtitle language to show for a video with the given subtitles: NONE when it has none, the
 * saved choice when the video offers it (or it is OFF), else the video's first subtitle language.
 */
class GetSubtitleLanguageUseCase(private val playerRepository: PlayerSettingsApi) {
    suspend operator fun invoke(subtitles: List<KKSSubtitle>): SubtitleLanguage {
        if (subtitles.isEmpty()) return SubtitleLanguage.NONE
        val saved = playerRepository.getSubtitleLanguage()
        if (saved == SubtitleLanguage.OFF || subtitles.any { it.language == saved.language }) return saved
        return SubtitleLanguage.fromLanguage(subtitles.first().language)
    }
}
