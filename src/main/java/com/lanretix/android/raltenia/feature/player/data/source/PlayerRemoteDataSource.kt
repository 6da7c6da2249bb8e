/*
 * Declares the suspend network calls the player uses: adding and removing videos from the
 * continuous-watch list, reading and writing the playback speed setting, and asking whether
 * opening/ending skip is supported. Each result comes back wrapped in ApiResponse.
 */
package com.lanretix.android.raltenia.feature.player.data.source

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.player.data.model.OpEdSkipFeatureDto
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import com.brivalor.video.library.api.data.BaseApiResponse

interface PlayerRemoteDataSource {

    /**
     * The two overloads take either one id or a batch of ids.
     */
    suspend fun addToContinuousWatchList(videoId: Int): ApiResponse<BaseApiResponse>
    suspend fun addToContinuousWatchList(videoIds: List<Int>): ApiResponse<BaseApiResponse>


    suspend fun removeFromContinuousWatchList(videoIds: List<Int>): ApiResponse<BaseApiResponse>

    suspend fun setRemoteSpeed(request: SettingSpeedRequest): ApiResponse<SpeedResponse>
    suspend fun getRemoteSpeed(): ApiResponse<SpeedResponse>

    suspend fun checkWhetherToSupportOpEdSkipFeature(): ApiResponse<OpEdSkipFeatureDto>

}
