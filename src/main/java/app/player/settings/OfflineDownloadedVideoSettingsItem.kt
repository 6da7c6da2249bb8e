/*
 * Lists the settings rows for offline downloaded playback, which is speed alone, so count returns
 * 1; count rebuilds the list on each call.
 */
package app.player.settings

import com.lanretix.android.raltenia.feature.player.domain.model.SettingsDetailData

internal data class OfflineDownloadedVideoSettingsItem(
    val speed: Float = 1f
) {
    fun buildSettings(): List<SettingsDetailData> {
        return listOf<SettingsDetailData>(
            SettingsDetailData.SpeedData()
        )
    }

    fun count(): Int {
        return buildSettings().size
    }
}
