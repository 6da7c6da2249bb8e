/*
 * Wraps each remote call for the my-page feature in one result type. Each method awaits a single
 * suspend call on one of the two injected services, wraps the returned body in ApiSuccessResponse
 * with null as the second argument, and turns any thrown Exception into an error result through
 * ApiErrorParser.fromThrowable. The only state is the two services and the page-size constants, so
 * the methods can be called in any order. Paged methods pass the caller's page through unchanged
 * and set the page size here.
 */
package com.lanretix.android.raltenia.feature.mypage.data.source.remote

import app.coldstart3.ColdStartItem
import app.util2.tagOf
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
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
import progress.PlayedVideoV3Response

/**
 * Only getPaymentMethod uses googleBillingApiService; every other method goes through apiService.
 */
class MyPageRemoteDataSourceImpl(
    private val apiService: ApiService,
    private val googleBillingApiService: GoogleBillingApiService
) : MyPageRemoteDataSource {
    companion object {
        /**
         * Page size for the favorite-artist, purchase-history, play-history and favorites
         * listings, so each of those requests asks for 36 entries.
         */
        const val DEFAULT_PER_PAGE = 36
        /**
         * Used only by getRecommendations, which asks for 300 entries per request instead of 36.
         */
        const val VIDEO_PROGRESS_PAGE = 300
    }

    override suspend fun getPaymentMethod(): ApiResponse<PaymentMethodDto> {
        return try {
            val response = googleBillingApiService.getDefaultPaymentMethod()
            ApiSuccessResponse(response, null)
        } catch (exception: Exception) {
            // Failures from the billing call, such as network or HTTP errors, come back as an
            // error result and are not rethrown.
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getFavoriteArtists(page: Int): ApiResponse<FavoriteArtistDto> {
        return try {
            ApiSuccessResponse(apiService.getFavoriteArtists(
                perPage = DEFAULT_PER_PAGE,
                page = page,
            ), null)
        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getColdStart(): ApiResponse<ColdStartDto> {
        return try {
            val coldStart = apiService.checkWhetherToColdStart()
            // Reading coldStartData happens inside the try, so an exception thrown while logging
            // it also becomes an error result.
            Logger.info(tagOf(this), coldStart.coldStartData)
            // This return leaves the function directly with the success value, which has the same
            // effect as letting the try expression yield it.
            return ApiSuccessResponse(coldStart, null)

        }catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getTabLayout(tabName: String): ApiResponse<TabLayoutDto> {
        return try {
            val tabLayoutDto = apiService.getTabLayout(tabName)

            // If getTabLayout returns null, the !! throws a NullPointerException, and the catch
            // below turns it into an error result.
            return ApiSuccessResponse(
                tabLayoutDto!!,
                null
            )
        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getUserInfo(): ApiResponse<UserInfoDto> {
        return try {
            val userInfoDto = apiService.getUserInfo()
            // The user info payload is logged at info level on every successful fetch.
            Logger.info(tagOf(this), userInfoDto.userInfoData)
            return ApiSuccessResponse(userInfoDto, null)

        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getPurchaseHistory(page: Int): ApiResponse<PurchaseHistoryDto> {
        return try {
            val purchaseHistoryDto = apiService.getPurchaseHistory(
                perPage = DEFAULT_PER_PAGE,
                page = page,
            )
            return ApiSuccessResponse(purchaseHistoryDto, null)

        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getPlayHistory(page: Int): ApiResponse<PlayedDto> {
        return try {
            val playHistoryDto = apiService.getPlayedVideos(
                perPage = DEFAULT_PER_PAGE,
                page = page
            )
            return ApiSuccessResponse(playHistoryDto, null)

        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun postBatchQuery(batchQueryRequest: BatchQueryRequest): ApiResponse<BatchQueryResponseData> {
        return try {
            val batchQueryResponseData = apiService.batchQuery(
                body = batchQueryRequest
            )
            // The response is logged under the label checkVideosByIds, not the method's own name,
            // so search for that label when reading logs.
            Logger.debug(tagOf(this), "checkVideosByIds: $batchQueryResponseData")
            return ApiSuccessResponse(batchQueryResponseData, null)

        } catch (exception: Exception) {
            // The exception is logged before it is converted, so the failure shows up in the log
            // even if the caller ignores the error result.
            Logger.error(tagOf(this), "checkVideosByIds: $exception")
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getFavorites(page: Int): ApiResponse<FavoriteDto> {
        return try {
            val favoriteDto = apiService.getFavorites(
                perPage = DEFAULT_PER_PAGE,
                page = page
            )
            return ApiSuccessResponse(favoriteDto, null)
        } catch (exception: Exception) {
            // Unlike the other paged listings, favorites also logs the exception before converting
            // it.
            Logger.error(tagOf(this), "Exception: $exception")
            ApiErrorParser.fromThrowable(exception)
        }
    }


    /**
     * Calls the V3 played-videos endpoint and returns its response type as is, with no mapping to
     * a feature DTO.
     */
    override suspend fun getRecommendations(page: Int): ApiResponse<PlayedVideoV3Response> {
        return try {
            // The page is passed exactly as given, with VIDEO_PROGRESS_PAGE entries per page.
            ApiSuccessResponse(apiService.getPlayedVideosV3(
                perPage = VIDEO_PROGRESS_PAGE,
                page = page
            ), null)
        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }

    override suspend fun getGenreGroups(): ApiResponse<List<List<ColdStartItem>>> {
        return try {
            // The nested list of ColdStartItem is passed through unchanged, with no flattening or
            // regrouping here.
            ApiSuccessResponse(apiService.getColdStartItems(), null)
        } catch (exception: Exception) {
            ApiErrorParser.fromThrowable(exception)
        }
    }
}
