/*
 * Suspend API for player settings. Speed settings, the OpEd skip feature check, and adding or
 * removing videos by id all return ApiResponse wrappers. Playback speed, subtitle language and
 * resolution have plain get/set pairs instead.
 */
package player.api

import app.skip.SkipOpEdFeature
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.brivalor.video.library.api.data.BaseApiResponse

interface PlayerSettingsApi {

    suspend fun updateSpeedSettings(
        request: SettingSpeedRequest,
    ): ApiResponse<SpeedResponse>

    suspend fun getSpeedSettings(): ApiResponse<SpeedResponse>

    suspend fun checkWhetherToSupportOpEdSkipFeature(
    ): ApiResponse<SkipOpEdFeature>

    suspend fun addVideos(
        videoIds: List<Int>
    ): ApiResponse<BaseApiResponse>

    suspend fun removeVideos(
        videoIds: List<Int>
    ): ApiResponse<BaseApiResponse>

    /**
     * These get/set pairs return or take the bare value, with no ApiResponse around it.
     */
    suspend fun getPlaybackSpeed(): Float

    suspend fun setPlaybackSpeed(speed: Float)

    suspend fun getSubtitleLanguage(): SubtitleLanguage

    suspend fun setSubtitleLanguage(language: SubtitleLanguage)

    suspend fun getResolution(): String

    suspend fun setResolution(resolution: String)
}
