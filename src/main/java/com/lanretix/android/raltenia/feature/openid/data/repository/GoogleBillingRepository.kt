/*
 * Wraps billing and account API calls in suspend functions that return ApiResponse values instead
 * of throwing. Each method calls one service and wraps its result in ApiSuccessResponse with a
 * null second argument. Any Exception is turned into an error response through
 * ApiErrorParser.fromThrowable. Most calls go to GoogleBillingApiService, but the
 * multi-subscription check goes to ApiService and is mapped to MultiSubscriptionStatus first. The
 * repository keeps no state beyond the two services passed to its constructor.
 */
package com.lanretix.android.raltenia.feature.openid.data.repository

import app.login.model.MultiSubscriptionStatus
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.mapper.toMultiSubscriptionStatus
import com.brivalor.video.library.api.data.iab.CheckAccountHoldResponse
import com.brivalor.video.library.api.data.iab.HadFreeTrialRequest
import com.brivalor.video.library.api.data.iab.HadFreeTrialResponse
import com.brivalor.video.library.api.data.iab.SubscriptionStatusResponse
import com.brivalor.video.library.api.data.iab.VerifyOrderRequest
import com.brivalor.video.library.api.data.iab.VerifyOrderResponse

class GoogleBillingRepository(
    private val googleBillingApiService: GoogleBillingApiService,
    private val apiService: ApiService
) {
    suspend fun verifyOrder(packageName: String, subscriptionId: String, purchaseToken: String): ApiResponse<VerifyOrderResponse> {
        return try {
            // The request body is built inside the try, so a failure while building it is also
            // returned as an error response.
            val body = VerifyOrderRequest(packageName, subscriptionId, purchaseToken)
            ApiSuccessResponse(googleBillingApiService.verifyOrder(body), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    suspend fun getSubscriptionStatus(auVodId: String): ApiResponse<SubscriptionStatusResponse> {
        return try {
            ApiSuccessResponse(googleBillingApiService.getSubscriptionStatus(auVodId), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    suspend fun checkMultiSubscriptionStatus(): ApiResponse<MultiSubscriptionStatus> {
        return try {
            // Mapping runs inside the try, so an exception thrown by toMultiSubscriptionStatus
            // also becomes an error response rather than propagating.
            ApiSuccessResponse(apiService.checkDuplicateSubscription().toMultiSubscriptionStatus(), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    suspend fun checkAccountHold(subscriptionId: String): ApiResponse<CheckAccountHoldResponse> {
        return try {
            ApiSuccessResponse(googleBillingApiService.checkAccountHold(subscriptionId), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    suspend fun hadFreeTrial(skuOrProductId: String): ApiResponse<HadFreeTrialResponse> {
        return try {
            // The single product id is sent wrapped in a one-element list, because
            // HadFreeTrialRequest is given a list.
            ApiSuccessResponse(googleBillingApiService.hadFreeTrial(HadFreeTrialRequest(
                listOf(skuOrProductId)
            )), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }
}
