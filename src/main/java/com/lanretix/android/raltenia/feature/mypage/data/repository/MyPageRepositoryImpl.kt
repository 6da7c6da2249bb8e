/*
 * Loads the data behind the my-page screens through MyPageRemoteDataSource and the download
 * manager. Every network call switches to defaultDispatcher. Each one either returns the data
 * source's ApiResponse unchanged or rebuilds it so that success bodies pass through the mapper
 * extensions into domain models. Error codes and empty results are carried across as they are. Two
 * pieces of mutable state live here: videoProgressCache, which serves as a fallback when loading
 * progress fails, and recommendedItems, which the private cold-start loader replaces. The download
 * calls skip the dispatcher switch and run on the caller's context.
 */
package com.lanretix.android.raltenia.feature.mypage.data.repository

import app.coldstart3.ColdStartItem
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toFavoriteArtistItems
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toFavoriteSection
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toPaymentMethodState
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toPlayHistorySection
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toPurchaseHistorySection
import com.lanretix.android.raltenia.feature.mypage.data.mapper.toSectionLayout
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryRequest
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryResponseData
import com.lanretix.android.raltenia.feature.mypage.data.model.coldstart.ColdStartDto
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoDto
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource
import com.lanretix.android.raltenia.feature.mypage.domain.model.Download
import app.cooperation.DownloadManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.feature.mypage.domain.model.ContentSection
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList
import mypage.remote.MyPageApi
import app.subscription.PaymentMethod
import progress.ProgressData

class MyPageRepositoryImpl(
    private val myPageRemoteDataSource: MyPageRemoteDataSource,
    private val downloadController: DownloadManager,
    private val defaultDispatcher: CoroutineDispatcher,
) : MyPageApi {
    /**
     * Starts as null and is set only by a successful getVideoProgressOfPlayedVideos. One value is
     * shared across all pages, so the fallback returns whichever page last succeeded, whatever
     * page was asked for.
     */
    private var videoProgressCache: ProgressData? = null
    /**
     * Replaced as a whole when getColdStartItems succeeds. It keeps its old value on error or
     * empty responses.
     */
    var recommendedItems: ArrayList<ArrayList<ColdStartItem>> = ArrayList()

    override suspend fun getDefaultGmoPaymentMethod(): ApiResponse<PaymentMethod> {
        return withContext(defaultDispatcher) {
            // Each branch is rebuilt rather than returned because the type parameter changes from
            // the DTO body to PaymentMethod. From an error, only errorCode is copied into the new
            // response.
            when (val response = myPageRemoteDataSource.getPaymentMethod()) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.paymentMethodData.toPaymentMethodState(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun getFavoriteArtists(page: Int): ApiResponse<List<Artist>> {
        return withContext(defaultDispatcher) {
            when (val response = myPageRemoteDataSource.getFavoriteArtists(page)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.toFavoriteArtistItems(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun checkWhetherToColdStart(): ApiResponse<ColdStartDto> {
        return withContext(defaultDispatcher) {
            // Passes the data source response through with no mapping, so callers get the raw
            // ColdStartDto.
            myPageRemoteDataSource.getColdStart()
        }
    }

    override suspend fun getLayoutForTab(tabName: String): ApiResponse<SectionList> {
        return withContext(defaultDispatcher) {
            // tabName is sent to the data source as given. On success, toSectionLayout turns the
            // body into the SectionList the tab renders.
            when (val response = myPageRemoteDataSource.getTabLayout(tabName)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.toSectionLayout(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun getUserInfo(): ApiResponse<UserInfoDto> {
        return withContext(defaultDispatcher) {
            // Returned as received, so callers work with UserInfoDto directly rather than a mapped
            // domain model.
            myPageRemoteDataSource.getUserInfo()
        }
    }

    override suspend fun getPurchasedVideos(page: Int): ApiResponse<ContentSection> {
        return withContext(defaultDispatcher) {
            // Same re-wrapping pattern as the other paged calls. The page number goes straight to
            // the data source, and toPurchaseHistorySection builds the ContentSection.
            when (val response = myPageRemoteDataSource.getPurchaseHistory(page)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.toPurchaseHistorySection(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun getPlayedHistory(page: Int): ApiResponse<ContentSection> {
        return withContext(defaultDispatcher) {
            when (val response = myPageRemoteDataSource.getPlayHistory(page)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.toPlayHistorySection(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun checkVideosByIds(batchQueryRequest: BatchQueryRequest): ApiResponse<BatchQueryResponseData> {
        return withContext(defaultDispatcher) {
            // The request object is posted unchanged, and the batch response is handed back
            // without mapping.
            myPageRemoteDataSource.postBatchQuery(batchQueryRequest)
        }
    }

    override suspend fun getFavoriteVideos(page: Int): ApiResponse<ContentSection> {
        return withContext(defaultDispatcher) {
            when (val response = myPageRemoteDataSource.getFavorites(page)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> ApiSuccessResponse(response.body.toFavoriteSection(), null)
                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun getVideoProgressOfPlayedVideos(page: Int): ApiResponse<ProgressData> {
        return withContext(defaultDispatcher) {
            // The data comes from the recommendations endpoint, but only the progressData part of
            // its body is used and cached.
            when (val response = myPageRemoteDataSource.getRecommendations(page)) {
                is ApiErrorResponse -> {
                    // On failure, fall back to the last successfully loaded progress
                    val cached = videoProgressCache
                    // Example: page 1 succeeds and caches P1, then page 2 fails. The caller gets a
                    // success response holding P1. If nothing has succeeded yet, the error code is
                    // returned instead.
                    if (cached != null) {
                        ApiSuccessResponse(cached, null)
                    } else {
                        ApiErrorResponse(response.errorCode)
                    }
                }
                is ApiSuccessResponse -> {
                    // The cache is written before returning, so the next failed call can fall back
                    // to this value. An empty response leaves the cache untouched.
                    videoProgressCache = response.body.progressData
                    ApiSuccessResponse(response.body.progressData, null)
                }
                is ApiEmptyResponse -> {
                    // Empty results neither read nor clear the cache, unlike errors.
                    ApiEmptyResponse()
                }
            }
        }
    }

    override suspend fun removeContinueWatching(videoId: Int) {
        // Removal is delegated by id to the download manager without changing dispatcher.
        downloadController.removeDownloadById(videoId)
    }

    override suspend fun fetchDownloads(): List<Download> {
        // The list comes straight from the download manager, with no network call and no caching
        // here.
        return downloadController.getDownloads()
    }

    private suspend fun getColdStartItems(): ApiResponse<List<List<ColdStartItem>>> =
        withContext(defaultDispatcher) {
            // The three response kinds are handled in a different order than in the other methods.
            // The sealed-type when covers each case either way.
            when (val response = myPageRemoteDataSource.getGenreGroups()) {
                is ApiEmptyResponse -> ApiEmptyResponse()
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode)
                is ApiSuccessResponse -> {
                    // Because of type erasure, as? checks only the outer ArrayList at runtime. If
                    // the body is another List implementation, recommendedItems becomes empty,
                    // while the returned response still carries the original body.
                    recommendedItems = response.body as? ArrayList<ArrayList<ColdStartItem>> ?: ArrayList()
                    ApiSuccessResponse(response.body, null)
                }
            }
        }
}
