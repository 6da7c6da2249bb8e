package mypage.remote

/**
 * Every member is suspend, so each call must come from a coroutine. All fetches except
 * fetchDownloads return an ApiResponse wrapper.
 */
interface MyPageApi {
    suspend fun fetchHomeInfo(): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<app.subscription.PaymentMethod>
    suspend fun fetchWatchHistory(page: Int): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<List<mypage.model.Artist2>>
    suspend fun fetchColdStart(): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto>
    suspend fun fetchTabContent(tabName: String): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<mypage.model.SectionList>
    suspend fun fetchUserInfo(): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoDto>
    suspend fun fetchPurchasedPage(page: Int): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<mypage.model.ContentSection>
    suspend fun fetchRentalPage(page: Int): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<mypage.model.ContentSection>
    suspend fun fetchBatchQuery(batchQueryRequest: com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData>
    suspend fun fetchDownloadPage(page: Int): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<mypage.model.ContentSection>
    suspend fun fetchRecommendations(page: Int): com.lanretix.android.raltenia.core.retrofit.util.ApiResponse<progress.ProgressData>
    /**
     * Returns Unit with no ApiResponse wrapper, so callers get no result value to check.
     */
    suspend fun removeContinueWatching(videoId: Int)
    /**
     * Returns a bare list rather than an ApiResponse, so there is no wrapped error state to
     * inspect.
     */
    suspend fun fetchDownloads(): List<com.lanretix.android.raltenia.feature.mypage.domain.model.Download>
}
