/*
 * Declares the endpoints for recommended videos and for video and artist search.
 */
package com.lanretix.android.raltenia.core.retrofit

import com.lanretix.android.raltenia.feature.search.data.model.SearchArtistDto
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.model.SearchVideoDto
import com.brivalor.video.library.api.data.related.RelatedResponseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SocketApiService {
    @GET("v2/videos/{id}/recommend")
    suspend fun getRecommendedVideos(@Path("id") videoId: Int): RelatedResponseData

    /**
     * Paging travels as query parameters, while the search criteria go in a JSON request body,
     * which is why search uses POST.
     */
    @POST("v2/search/videos")
    suspend fun searchVideos(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
        @Body body: SearchRequestBody
    ): SearchVideoDto

    /**
     * Has the same shape as searchVideos but decodes into SearchArtistDto.
     */
    @POST("v2/search/artists")
    suspend fun searchArtists(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
        @Body body: SearchRequestBody
    ): SearchArtistDto
}
