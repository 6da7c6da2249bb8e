/*
 * Declares the suspend calls that load my-page data: payment method, favourite artists, tab
 * layout, user info, video lists, progress and downloads. Ten calls return an ApiResponse wrapper.
 * removeContinueWatching returns nothing and fetchDownloads returns a bare list, so callers get no
 * wrapped status from those two. The interface sets no base or range for the page arguments.
 */
package mypage.remote

import app.subscription.PaymentMethod
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoDto
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList
import progress.ProgressData

interface MyPageApi {
    suspend fun getDefaultGmoPaymentMethod(): ApiResponse<PaymentMethod>
    suspend fun getFavoriteArtists(page: Int): ApiResponse<List<Artist>>
    suspend fun checkWhetherToColdStart(): ApiResponse<ColdStartDto>
    suspend fun getLayoutForTab(tabName: String): ApiResponse<SectionList>
    suspend fun getUserInfo(): ApiResponse<UserInfoDto>
    suspend fun getPurchasedVideos(page: Int): ApiResponse<ContentSection>
    suspend fun getPlayedHistory(page: Int): ApiResponse<ContentSection>
    /**
     * The only call here that takes a request object instead of a page number.
     */
    suspend fun checkVideosByIds(batchQueryRequest: BatchQueryRequest): ApiResponse<BatchQueryResponseData>
    suspend fun getFavoriteVideos(page: Int): ApiResponse<ContentSection>
    /**
     * Takes the same page argument as getPlayedHistory but returns ProgressData rather than a
     * ContentSection.
     */
    suspend fun getVideoProgressOfPlayedVideos(page: Int): ApiResponse<ProgressData>
    suspend fun removeContinueWatching(videoId: Int)
    suspend fun fetchDownloads(): List<Download>
}
