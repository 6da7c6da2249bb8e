/*
 * Lists the settings rows for streaming playback in the order quality, speed, subtitles, so count
 * returns 3; count rebuilds the list on each call.
 */
package app.player.settings

import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData

internal data class StreamingVideoSettingsItem(
    val speed: Float = 1f
) {

    fun buildSettings(): List<SettingsDetailData> {
        return listOf(
            SettingsDetailData.QualityData(),
            SettingsDetailData.SpeedData(),
            SettingsDetailData.SubtitleData()
        )
    }

    fun count(): Int {
        return buildSettings().size
    }
}
