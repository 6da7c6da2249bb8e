package com.lanretix.android.raltenia.feature.search.data.source.remote

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.search.data.model.RecommendationResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchArtistDto
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.model.SearchVideoDto
import progress.PlayedVideoV3Response

/**
 * DataSource interface for remote interaction with data layer.
 */
interface SearchRemoteDataSource {
    /**
     * Loads a paginated list of Artists from the remote data source.
     *
     * @param body[SearchRequestBody] the request parameters.
     * @return ApiResponse<SearchArtistDto>, the list of fetched Artists.
     */
    suspend fun getSearchArtist(page: Int, body: SearchRequestBody): ApiResponse<SearchArtistDto>

    /**
     * Loads one page of video progress as [PlayedVideoV3Response], wrapped in
     * [ApiResponse]. Unlike the search calls it takes no [SearchRequestBody], so the result
     * depends only on page and the service called; failures come back as error responses in the
     * shown implementation.
     */
    suspend fun getVideoProgress(page: Int): ApiResponse<PlayedVideoV3Response>

    /**
     * Loads a paginated list of Videos from the remote data source.
     *
     * @param body [SearchRequestBody] the request parameters.
     * @return [ApiResponse] <[SearchVideoDto]>, the list of fetched Videos.
     */
    suspend fun getSearchVideo(page: Int, body: SearchRequestBody): ApiResponse<SearchVideoDto>

    /**
     * Loads the recommendations from the remote data source.
     *
     * @return [ApiResponse] < [RecommendationResponse]>, the recommendations.
     */
    suspend fun getRecommendationVideos(): ApiResponse<RecommendationResponse>
}
