/*
 * Declares the remote data operations for the my-page feature as suspend functions, so each must
 * be called from a coroutine, and every one wraps its payload in ApiResponse instead of returning
 * the DTO directly. Five list-style calls take a page number and one sends a BatchQueryRequest
 * body. The interface holds no state and sets no order between calls.
 */
package com.lanretix.android.raltenia.feature.mypage.data.source.remote

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto
import com.lanretix.android.raltenia.feature.mypage.data.model.favorite.FavoriteDto
import com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist.FavoriteArtistDto
import com.lanretix.android.raltenia.feature.mypage.data.model.played.PlayedDto
import com.lanretix.android.raltenia.feature.mypage.data.model.purchased.PurchaseHistoryDto
import com.lanretix.android.raltenia.feature.mypage.data.model.tablayout.TabLayoutDto
import com.lanretix.android.raltenia.feature.mypage.data.model.user.PaymentMethodDto
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoDto
import app.coldstart3.ColdStartItem
import progress.PlayedVideoV3Response

interface MyPageRemoteDataSource {
    suspend fun getPaymentMethod(): ApiResponse<PaymentMethodDto>
    /**
     * The page value is passed through as given; nothing here fixes its base or range, so that is
     * up to the implementation.
     */
    suspend fun getFavoriteArtists(page: Int): ApiResponse<FavoriteArtistDto>
    suspend fun getColdStart(): ApiResponse<ColdStartDto>

    /**
     * Fetches tab layout data for the given tab.
     *
     * @param tabName The name or identifier of the tab to fetch layout for.
     * @return An [ApiResponse] containing a [TabLayoutDto] with layout information.
     */
    suspend fun getTabLayout(tabName: String): ApiResponse<TabLayoutDto>

    suspend fun getUserInfo(): ApiResponse<UserInfoDto>

    @Suppress("MagicNumber")
    suspend fun getPurchaseHistory(page: Int): ApiResponse<PurchaseHistoryDto>

    @Suppress("MagicNumber")
    suspend fun getPlayHistory(page: Int): ApiResponse<PlayedDto>

    /**
     * Unlike the other calls, which take at most a page number or a tab name, this one takes a
     * whole request object.
     */
    suspend fun postBatchQuery(
        batchQueryRequest: BatchQueryRequest,
    ): ApiResponse<BatchQueryResponseData>

    @Suppress("MagicNumber")
    suspend fun getFavorites(page: Int): ApiResponse<FavoriteDto>

    suspend fun getRecommendations(page: Int): ApiResponse<PlayedVideoV3Response>

    /**
     * Each inner list is one group of ColdStartItem entries, a shape distinct from the single
     * ColdStartDto returned by getColdStart.
     */
    suspend fun getGenreGroups(): ApiResponse<List<List<ColdStartItem>>>
}
