/*
 * Serves player settings from three places: speed settings and watch-list changes go to the remote
 * source, resolution and subtitle language go to the local source, and playback speed lives only
 * in memory. The watch-list and op/ed calls switch to defaultDispatcher, while the speed-settings
 * calls run in the caller's context. The op/ed check converts a successful payload with toSkipOpEd
 * and rebuilds error and empty results so they carry the new type.
 */
package com.lanretix.android.raltenia.feature.player.data.repository

import app.skip.SkipOpEdFeature
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.player.data.mapper.toSkipOpEd
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource
import com.lanretix.android.raltenia.feature.player.domain.model.SubtitleLanguage
import com.brivalor.video.library.api.data.BaseApiResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.raltenia.playback.Logger
import player.api.PlayerSettingsApi

class PlayerRepositoryImpl(
    private val playerRemoteDataSource: PlayerRemoteDataSource,
    private val playerLocalDataSource: PlayerLocalDataSource,
    private val defaultDispatcher: CoroutineDispatcher
) : PlayerSettingsApi {
    /**
     * Starts at normal speed 1f and is kept only in this instance, so it resets when the
     * repository is recreated. It is not tied to the remote speed settings.
     */
    private var currentSpeed: Float = 1f
    /**
     * Passes the remote result through unchanged, with no dispatcher switch.
     */
    override suspend fun getSpeedSettings(): ApiResponse<SpeedResponse> {
        return playerRemoteDataSource.getRemoteSpeed()
    }

    override suspend fun updateSpeedSettings(request: SettingSpeedRequest): ApiResponse<SpeedResponse> {
        return playerRemoteDataSource.setRemoteSpeed(request)
    }


    /**
     * Single-id version of addVideos, also run on defaultDispatcher.
     */
    private suspend fun addToContinuousWatchList(videoId: Int): ApiResponse<BaseApiResponse> =
        withContext(defaultDispatcher) {
            playerRemoteDataSource.addToContinuousWatchList(videoId)
        }

    override suspend fun addVideos(videoIds: List<Int>): ApiResponse<BaseApiResponse> =
        withContext(defaultDispatcher) {
            playerRemoteDataSource.addToContinuousWatchList(videoIds)
        }

    override suspend fun removeVideos(videoIds: List<Int>): ApiResponse<BaseApiResponse> =
        withContext(defaultDispatcher) {
            playerRemoteDataSource.removeFromContinuousWatchList(videoIds)
        }

    // OP ED
    override suspend fun checkWhetherToSupportOpEdSkipFeature(): ApiResponse<SkipOpEdFeature> = withContext(defaultDispatcher) {
        // The when is the value of withContext, so every response kind must map to an
        // ApiResponse<SkipOpEdFeature>. An error keeps only its errorCode.
        when (val response = playerRemoteDataSource.checkWhetherToSupportOpEdSkipFeature()) {
            is ApiSuccessResponse -> {
                Logger.d("[$TAG]checkWhetherToSupportOpEdSkipFeature: ${response.data}")
                // A new success response is built because the payload type changes from the remote
                // model to SkipOpEdFeature.
                val durationsWithPart = response.data.toSkipOpEd()
                ApiSuccessResponse(durationsWithPart, null)
            }

            is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
            is ApiEmptyResponse -> ApiEmptyResponse()
        }
    }

    override suspend fun getResolution(): String {
        return playerLocalDataSource.getStreamingQuality()
    }

    override suspend fun setResolution(resolution: String) {
        playerLocalDataSource.setStreamingQuality(resolution)
    }

    override suspend fun getPlaybackSpeed(): Float {
        return currentSpeed
    }

    override suspend fun setPlaybackSpeed(speed: Float) {
        currentSpeed = speed
    }

    override suspend fun getSubtitleLanguage(): SubtitleLanguage {
        // A missing stored language falls back to NONE, so callers never receive null.
        return playerLocalDataSource.getSubtitleLanguage() ?: SubtitleLanguage.NONE
    }

    override suspend fun setSubtitleLanguage(language: SubtitleLanguage) {
        playerLocalDataSource.setSubtitleLanguage(language)
    }

    companion object {
        /**
         * Used as the bracketed prefix in log lines.
         */
        private const val TAG = "PlayerRepositoryImpl"
    }

}
