/*
 * Declares the main backend endpoints as a Retrofit interface: account data, purchases, favorites,
 * series and video details, tab layouts, genres, cold start, watch history, continuous watch and
 * playback speed settings. Most methods are suspend functions that return the decoded body, so a
 * non-2xx status reaches the caller as a thrown HttpException rather than as a value. The list
 * endpoints page with the per_page and page query parameters. The exceptions are batchQueryCall,
 * which returns a raw Call, and the two speed-setting methods, which return Response so the status
 * code stays readable. Paths without a leading slash resolve under the base URL, while getGenres
 * starts with a slash and so resolves from the host root.
 */
package com.lanretix.android.raltenia.core.retrofit

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto
import com.lanretix.android.raltenia.feature.mypage.data.model.favorite.FavoriteDto
import com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist.FavoriteArtistDto
import com.lanretix.android.raltenia.feature.mypage.data.model.played.PlayedDto
import com.lanretix.android.raltenia.feature.mypage.data.model.purchased.PurchaseHistoryDto
import com.lanretix.android.raltenia.feature.mypage.data.model.tablayout.TabLayoutDto
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoDto
import com.lanretix.android.raltenia.feature.openid.data.model.DuplicateSubscriptionDto
import com.lanretix.android.raltenia.feature.player.data.model.ContinuousWatchRequestBody
import com.lanretix.android.raltenia.feature.player.data.model.OpEdSkipFeatureDto
import com.lanretix.android.raltenia.feature.player.data.model.SettingSpeedRequest
import com.lanretix.android.raltenia.feature.player.data.model.SpeedResponse
import com.lanretix.android.raltenia.feature.search.data.model.RecommendationResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.genre.GenreResponseData
import com.brivalor.video.library.api.data.live_stream.LiveVideoResponseData
import com.brivalor.video.library.api.data.longsynopsis.LongSynopsisRespondData
import com.brivalor.video.library.api.data.preview.TrailerResponseData
import com.brivalor.video.library.api.data.series.SeriesResponseData
import com.brivalor.video.library.api.data.series_status.SeriesStatusRequestData
import com.brivalor.video.library.api.data.series_status.SeriesStatusResponseData
import com.brivalor.video.library.api.data.subscribe.SubscribeResponseData
import com.brivalor.video.library.api.data.subscribe.UnsubscribeResponseData
import com.brivalor.video.library.api.data.tab.TabResponse
import app.coldstart3.ColdStartItem
import progress.PlayedVideoV3Response
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so each return type must
 * be handled by a converter or call adapter registered on the Retrofit instance that creates it.
 * getTabLayout declares a nullable result, so its callers must handle null.
 */
interface ApiService {

    /**
     * Like the other suspend methods here, this must run inside a coroutine, and it throws on a
     * network failure or an error status instead of returning null.
     */
    @GET("v1/users/me")
    suspend fun getUserInfo(): UserInfoDto

    /**
     * Get User Purchase Item
     */
    @GET("v2/users/me/purchases")
    suspend fun getPurchaseHistory(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int
    ): PurchaseHistoryDto

    // region Favorite API
    /**
     * Get favorite
     */
    @GET("v2/users/me/favorites")
    suspend fun getFavorites(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int
    ): FavoriteDto

    /**
     * Get video series
     */
    @GET("v3/series/{seriesId}")
    suspend fun getSeries(
        @Path("seriesId") seriesId: Int
    ): SeriesResponseData

    /**
     * Subscribe video series
     */
    @POST("v3/users/me/favorites/series/{seriesId}")
    suspend fun subscribeSeries(
        @Path("seriesId") seriesId: Int
    ): SubscribeResponseData

    /**
     * Unsubscribe series
     */
    @DELETE("v3/users/me/favorites/series/{seriesId}")
    suspend fun unsubscribeSeries(
        @Path("seriesId") seriesId: Int
    ): UnsubscribeResponseData

    /**
     * Subscribe video
     */
    @POST("v3/users/me/favorites/videos/{videoId}")
    suspend fun subscribeVideo(
        @Path("videoId") videoId: Int
    ): SubscribeResponseData

    /**
     * Unsubscribe video
     */
    @DELETE("v3/users/me/favorites/videos/{videoId}")
    suspend fun unsubscribeVideo(
        @Path("videoId") videoId: Int
    ): UnsubscribeResponseData

    // endregion

    /**
     * Get Trailer Play Url
     */
    @GET("v1/videos/{videoId}/trailer_play_url")
    suspend fun getTrailerPlayUrl(
        @Path("videoId") videoId: Int
    ) : TrailerResponseData

    /**
     * Get Video Long Synopsis
     */
    @GET("v3/videos/{id}/long_synopsis")
    suspend fun getVideoLongSynopsis(@Path("id") id: Int): LongSynopsisRespondData

    /**
     * Get Series Long Synopsis
     */
    @GET("v3/series/{id}/long_synopsis")
    suspend fun getSeriesLongSynopsis(@Path("id") id: Int): LongSynopsisRespondData

    // region Favorite Artist API

    /**
     * Get favorite artist list
     */
    @GET("v2/users/me/favorites/artists")
    suspend fun getFavoriteArtists(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int
    ): FavoriteArtistDto

    // endregion

    @GET("v4/android/jp/layout/tabs")
    suspend fun getTabs(): TabResponse

    /**
     * Get tab's layout result
     *
     * @param tabName tab name
     * @return Tab layout DTO
     */
    @GET("v2/android/jp/layout/tab/{tabName}")
    suspend fun getTabLayout(
        @Path("tabName") tabName: String
    ): TabLayoutDto?

    @GET("/v2/genres/unlimited")
    suspend fun getGenres(): GenreResponseData

    /**
     * Update SeriesStatus API
     */
    @Headers("Content-Type: application/json")
    @POST("v3/users/me/status/series")
    suspend fun updateSeriesStatus(
        @Body body: SeriesStatusRequestData
    ): SeriesStatusResponseData

    /**
     * Batch Query
     */
    @Headers("Content-Type: application/json")
    @POST("v3/batch/query")
    suspend fun batchQuery(
        @Body body: BatchQueryRequest
    ): BatchQueryResponseData

    /**
     * Uses the same endpoint and body as batchQuery but returns an unstarted Call, so code outside
     * coroutines can execute it synchronously or enqueue it with a callback. Error statuses do not
     * throw here and must be checked on the Response. A Call instance can be executed only once.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/batch/query")
    fun batchQueryCall(
        @Body body: BatchQueryRequest
    ): Call<BatchQueryResponseData>

    /**
     * Get ColdStart Items
     */
    @GET("v3/users/me/coldstart/getlist")
    suspend fun getColdStartItems(
        @Query("platform") platform: String = "android"
    ): List<List<ColdStartItem>>

    /**
     * Check whether to start ColdStart
     */
    @GET("v3/users/me/coldstart/start")
    suspend fun checkWhetherToColdStart(
        @Query("platform") platform: String = "android"
    ): ColdStartDto

    /**
     * Live Video
     */
    @GET("v3/live_streamings/{videoId}")
    suspend fun getLiveVideo(
        @Path("videoId") videoId: Int
    ): LiveVideoResponseData

    // region Player API
    @GET("v2/users/me/videos/played")
    suspend fun getPlayedVideos(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int
    ): PlayedDto

    /**
     * Takes the same paging parameters as getPlayedVideos but uses the v3 path and decodes into
     * PlayedVideoV3Response, so callers that expect PlayedDto cannot switch to it unchanged.
     */
    @GET("v3/users/me/videos/played")
    suspend fun getPlayedVideosV3(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int
    ): PlayedVideoV3Response

    /**
     * Posts a JSON ContinuousWatchRequestBody. deleteContinuousWatch sends the same body type to
     * the same path, so a change to that body affects both calls.
     */
    @Headers("Content-Type: application/json")
    @POST("v4/users/me/continuous_watch")
    suspend fun updateContinuousWatch(
        @Body body: ContinuousWatchRequestBody
    ): BaseApiResponse

    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", path = "v4/users/me/continuous_watch", hasBody = true)
    suspend fun deleteContinuousWatch(
        @Body body: ContinuousWatchRequestBody
    ): BaseApiResponse

    /**
     * Sends no query or body, so the client passes no search term that could shape the result.
     */
    @GET("v4/search/no_result")
    suspend fun getNoResultRecommendation(): RecommendationResponse
    // endregion

    // region duplicate subscription check

    @GET("v1/subscription/duplicate-check")
    @Headers("Content-Type: application/json")
    suspend fun checkDuplicateSubscription(): DuplicateSubscriptionDto
    // endregion

    // region opening and ending skip

    @GET("v4/features/op_ed/support")
    @Headers("Content-Type: application/json")
    suspend fun getOpEdSkipFeature(): OpEdSkipFeatureDto
    // endregion

    // region player speed change

    @GET("v4/users/me/settings/play")
    suspend fun getSpeedSetting(): Response<SpeedResponse>

    /**
     * Shares its path with getSpeedSetting and differs only in using POST. Both return Response,
     * so the caller checks isSuccessful or code, and on an error status it gets a null body
     * instead of an exception.
     */
    @POST("v4/users/me/settings/play")
    @Headers("Content-Type: application/json")
    suspend fun updateSpeedSetting(
        @Body request: SettingSpeedRequest
    ): Response<SpeedResponse>

    // endregion
}
