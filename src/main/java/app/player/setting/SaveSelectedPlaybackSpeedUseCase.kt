/*
 * Saves a chosen playback speed locally and, when asked, sends it to PlayerSettingsApi; a remote
 * failure is logged and never undoes the local save.
 */
package app.player.setting

import android.content.Context
import app.prefs.SettingsPrefs
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import app.raltenia.playback.Logger
import app.raltenia.playback.VideoDisplayUtils
import player.api.PlayerSettingsApi

class SaveSelectedPlaybackSpeedUseCase(
    private val preference: SettingsPrefs,
    private val playerRepository: PlayerSettingsApi,
    private val context: Context
) {

    suspend operator fun invoke(
        speed: String,
        shouldSyncRemote: Boolean
    ) {
        VideoDisplayUtils.getPlaybackSpeeds(context).forEach {
            // Matching is by substring, so one input can match several listed speeds. Each match
            // is saved and synced in turn and the last one stays, while no match changes nothing.
            if (speed.contains(it)) {
                preference.setPlaybackSpeed(it)
                setRemoteSpeed(shouldSyncRemote, it)
            }
        }
    }

    private suspend fun setRemoteSpeed(
        shouldSyncRemote: Boolean,
        speed: String
    ) {
        if (!shouldSyncRemote) return
        // The failed request and a non-numeric speed are caught alike and only logged, so this
        // step does not throw.
        runCatching {
            playerRepository.updateSpeedSettings(
                SettingSpeedRequest(speed.toFloat())
            )
        }.onFailure { error ->
            Logger.e(TAG, "Failed to set speed: $error")
        }
    }

    companion object {
        private const val TAG = "SaveSelectedPlaybackSpeed"
    }
}
