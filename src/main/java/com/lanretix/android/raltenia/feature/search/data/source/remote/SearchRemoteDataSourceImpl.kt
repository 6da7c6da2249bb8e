/*
 * Fetches search results, video progress and no-result recommendations from network services and
 * wraps each outcome in an ApiResponse instead of throwing. The search calls use the socket
 * service and the other two use the regular service. Each service is taken from its Provider when
 * the call runs, not held as a field. Any Exception becomes an error response through
 * ApiErrorParser.fromThrowable, while a success wraps the raw response with null as the second
 * argument.
 */
package com.lanretix.android.raltenia.feature.search.data.source.remote

import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.SocketApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.model.RecommendationResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchArtistDto
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.model.SearchVideoDto
import progress.PlayedVideoV3Response
import javax.inject.Provider

class SearchRemoteDataSourceImpl(
    private val apiServiceProvider: Provider<ApiService>,
    private val socketApiServiceProvider: Provider<SocketApiService>
) : SearchRemoteDataSource {

    override suspend fun getSearchArtist(
        page: Int,
        body: SearchRequestBody
    ): ApiResponse<SearchArtistDto> {

        return try {

            // The literal 36 is passed ahead of page here, as in the video search.
            val response = socketApiServiceProvider.get()
                .searchArtists(36, page, body)

            ApiSuccessResponse(response, null)

        } catch (e: Exception) {
            // Only the artist search prints the stack trace before converting the failure.
            e.printStackTrace()
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun getVideoProgress(
        page: Int
    ): ApiResponse<PlayedVideoV3Response> {

        return try {

            // VIDEO_PROGRESS_PAGE (300) goes first and the caller's page second, so only the
            // second argument changes between calls.
            val response = apiServiceProvider.get().getPlayedVideosV3(VIDEO_PROGRESS_PAGE, page)

            ApiSuccessResponse(response, null)

        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun getSearchVideo(
        page: Int,
        body: SearchRequestBody
    ): ApiResponse<SearchVideoDto> {

        return try {

            val response = socketApiServiceProvider.get()
                .searchVideos(36, page, body)

            ApiSuccessResponse(response, null)

        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun getRecommendationVideos(): ApiResponse<RecommendationResponse> {
        return try {
            // No query or page is passed, so nothing from a search request reaches this call.
            val response = apiServiceProvider.get().getNoResultRecommendation()

            ApiSuccessResponse(response, null)

        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    companion object {
        const val VIDEO_PROGRESS_PAGE = 300
    }
}
