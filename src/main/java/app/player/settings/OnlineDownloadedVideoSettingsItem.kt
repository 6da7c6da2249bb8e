package app.player.settings

import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData

/**
 * Settings for a downloaded video played online: speed first, then subtitles.
 */
internal data class OnlineDownloadedVideoSettingsItem(
    val speed: Float = 1f
) {
    fun buildSettings(): List<SettingsDetailData> {
        val result = listOf(
            SettingsDetailData.SpeedData(),
            SettingsDetailData.SubtitleData()
        )
        return result
    }

    /**
     * Always 2, matching the two entries above.
     */
    fun count(): Int {
        return buildSettings().size
    }
}
