/*
 * Returns the playback speed, preferring the locally stored value. When syncRemote is true, it
 * also asks the remote settings API. A successful response with an OK status and a usable speed
 * replaces the local value and is saved through SaveSelectedPlaybackSpeedUseCase. Any other
 * response leaves the local value in place.
 */
package app.player.setting

import app.prefs.SettingsPrefs
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import player.api.PlayerSettingsApi

class PlaybackSpeedUseCase(
    private val preference: SettingsPrefs,
    private val playerRepository: PlayerSettingsApi,
    private val saveSelectedPlaybackSpeedUseCase: SaveSelectedPlaybackSpeedUseCase
) {
    suspend operator fun invoke(syncRemote: Boolean = false): Float {
        // An unparsable preference such as "abc" falls back to 1.0f.
        val localSpeed = preference.playbackSpeed.toFloatOrNull() ?: 1.0f
        if(!syncRemote) {
            return localSpeed
        }

        var playbackSpeed = localSpeed

        val response = playerRepository.getSpeedSettings()

        val successResponse = response as? ApiSuccessResponse<SpeedResponse>
        // The status type is compared with OK while ignoring case, so "ok" also passes.
        if(
            successResponse != null && ApiStatusType.OK.value.equals(
                successResponse.body.status.type,
                true
            )
        ) {
            val speed = successResponse.body.data.speed
            // A null or zero remote speed is ignored, so the local value is returned and nothing
            // is saved.
            if (speed != null && speed != 0f) {
                Logger.debug("GetPlaybackSpeedUseCase", "Remote speed: $speed")
                playbackSpeed = speed

                saveSelectedPlaybackSpeedUseCase(
                    playbackSpeed.toString(),
                    false
                )
            }
        }

        return playbackSpeed
    }
}
