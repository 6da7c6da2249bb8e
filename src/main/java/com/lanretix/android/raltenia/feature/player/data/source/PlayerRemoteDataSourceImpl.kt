/*
 * Implements the player's remote calls on ApiService, turning each request into an ApiResponse.
 * Every method runs its call inside try/catch, so any Exception becomes an error value from
 * ApiErrorParser.fromThrowable instead of propagating. The continuous-watch and skip-feature calls
 * wrap the returned body directly in ApiSuccessResponse, while the speed calls pass the result to
 * ApiResponse.fromResponse.
 */
package com.lanretix.android.raltenia.feature.player.data.source

import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.player.data.model.ContinuousWatchRequestBody
import com.lanretix.android.raltenia.feature.player.data.model.OpEdSkipFeatureDto
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import app.raltenia.playback.Logger
import app.util2.tagOf

class PlayerRemoteDataSourceImpl(
    private val apiService: ApiService,
) : PlayerRemoteDataSource {
    /**
     * Sends a body that carries only videoId; the list overload below calls the same endpoint with
     * videoIds instead.
     */
    override suspend fun addToContinuousWatchList(videoId: Int): ApiResponse<BaseApiResponse> {
        return try {
            val response = apiService.updateContinuousWatch(
                ContinuousWatchRequestBody(
                    videoId = videoId,
                ),
            )
            // Reaching this line means the call did not throw, so the body is reported as a
            // success without further checks.
            ApiSuccessResponse(
                response,
                null,
            )
        } catch (e: Exception) {
            // Any exception raised inside the try, including while building the request body, is
            // turned into an error ApiResponse here.
            ApiErrorParser.fromThrowable(
                e,
            )
        }
    }

    override suspend fun addToContinuousWatchList(videoIds: List<Int>): ApiResponse<BaseApiResponse> {
        return try {
            val response = apiService.updateContinuousWatch(
                ContinuousWatchRequestBody(
                    videoIds = videoIds,
                ),
            )
            ApiSuccessResponse(
                response,
                null,
            )
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(
                e,
            )
        }
    }

    /**
     * Uses the same request body shape as the batch add, but sends it to deleteContinuousWatch.
     */
    override suspend fun removeFromContinuousWatchList(videoIds: List<Int>): ApiResponse<BaseApiResponse> {
        return try {
            val response = apiService.deleteContinuousWatch(
                ContinuousWatchRequestBody(
                    videoIds = videoIds,
                ),
            )
            ApiSuccessResponse(
                response,
                null,
            )
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(
                e,
            )
        }
    }


    override suspend fun getRemoteSpeed(): ApiResponse<SpeedResponse> {
        return try {
            val response = apiService.getSpeedSetting()

            // Here the result goes to ApiResponse.fromResponse instead of being wrapped in
            // ApiSuccessResponse, as the watch-list calls do.
            ApiResponse.fromResponse(
                response,
            )

        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    /**
     * Mirrors getRemoteSpeed: the request is sent unchanged and the result is converted the same
     * way.
     */
    override suspend fun setRemoteSpeed(request: SettingSpeedRequest): ApiResponse<SpeedResponse> {
        return try {
            val response = apiService.updateSpeedSetting(request)

            ApiResponse.fromResponse(
                response,
            )

        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun checkWhetherToSupportOpEdSkipFeature(): ApiResponse<OpEdSkipFeatureDto> {
        return try {
            val response = apiService.getOpEdSkipFeature()

            // Logs the platforms field before returning; this line runs only if the call completed
            // without throwing.
            Logger.log(tagOf(), "skipOpEdPlatforms: ${response.skipOpEdPlatforms}")

            ApiSuccessResponse(
                response,
                null,
            )
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }
}
