/*
 * Lists the settings rows for online downloaded playback, speed then subtitles, so count returns
 * 2; count rebuilds the list on each call.
 */
package app.player.settings

import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData

internal data class OnlineDownloadedVideoSettingsItem(
    val speed: Float = 1f
) {
    fun buildSettings(): List<SettingsDetailData> {
        return listOf(
            SettingsDetailData.SpeedData(),
            SettingsDetailData.SubtitleData()
        )
    }

    fun count(): Int {
        return buildSettings().size
    }
}
