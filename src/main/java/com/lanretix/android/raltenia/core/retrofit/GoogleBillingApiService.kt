/*
 * Declares billing endpoints: the default payment method, the account hold check for an in-app
 * billing subscription, order verification, free-trial history and subscription status. All are
 * suspend functions that return the decoded body and throw on a network failure or a non-2xx
 * status.
 */
package com.lanretix.android.raltenia.core.retrofit

import com.lanretix.android.raltenia.feature.mypage.data.model.user.PaymentMethodDto
import com.brivalor.video.library.api.data.iab.CheckAccountHoldResponse
import com.brivalor.video.library.api.data.iab.HadFreeTrialRequest
import com.brivalor.video.library.api.data.iab.HadFreeTrialResponse
import com.brivalor.video.library.api.data.iab.SubscriptionStatusResponse
import com.brivalor.video.library.api.data.iab.VerifyOrderRequest
import com.brivalor.video.library.api.data.iab.VerifyOrderResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path here begins with a slash, so Retrofit resolves it against the host of the base URL
 * and discards any path segment the base URL carries.
 */
interface GoogleBillingApiService {
    @GET("/api/v1/gmo/payment_methods/default")
    @Headers("Content-Type: application/json")
    suspend fun getDefaultPaymentMethod(): PaymentMethodDto

    /**
     * iabSubscriptionId is substituted into the path and URL-encoded by Retrofit.
     */
    @GET("/api/v1/iab/is_account_hold/{iab_subscription_id}")
    @Headers("Content-Type: application/json")
    suspend fun checkAccountHold(
        @Path("iab_subscription_id") iabSubscriptionId: String
    ): CheckAccountHoldResponse

    @POST("/api/v1/iab/order")
    @Headers("Content-Type: application/json")
    suspend fun verifyOrder(
        @Body request: VerifyOrderRequest
    ): VerifyOrderResponse


    @POST("/api/v1/iab/had_free_trial")
    @Headers("Content-Type: application/json")
    suspend fun hadFreeTrial(
        @Body request: HadFreeTrialRequest
    ): HadFreeTrialResponse


    /**
     * auVodId is sent as a query parameter rather than in the path or body.
     */
    @GET("/api/v1/subscriptionStatus")
    @Headers("Content-Type: application/json")
    suspend fun getSubscriptionStatus(
        @Query("au_vod_id") auVodId: String
    ): SubscriptionStatusResponse
}
