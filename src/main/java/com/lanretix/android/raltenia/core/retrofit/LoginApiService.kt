/*
 * Declares the OpenID account endpoints: email status and duplicate checks, registration, and
 * reading, creating and updating the user name mapped to an email. All are suspend functions
 * except registerOpenIdCall. That method returns an RxJava Single, so it needs an RxJava call
 * adapter on the Retrofit instance.
 */
package com.lanretix.android.raltenia.core.retrofit

import io.reactivex.Single
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailDto
import com.lanretix.android.raltenia.feature.login.data.model.EmailStatusResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterRequest
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface LoginApiService {

    /**
     * email and sign travel in the URL query string, which Retrofit URL-encodes.
     */
    @GET("v1/account/openid/email/status")
    @Headers("Content-Type: application/json")
    suspend fun checkEmailStatus(
        @Query("email") email: String,
        @Query("sign") sign: String
    ): EmailStatusResponse

    /**
     * Only the email is sent, with no sign parameter, unlike checkEmailStatus.
     */
    @GET("v1/account/openid/email-duplicate-check")
    @Headers("Content-Type: application/json")
    suspend fun checkDuplicateEmail(
        @Query("email") email: String
    ): DuplicateEmailDto

    /**
     * Shares its endpoint with registerOpenIdCall. This method suspends and decodes into a
     * nullable BaseApiResponse. The other decodes OpenIdRegisterResponse and sends the request
     * only when the Single is subscribed.
     */
    @POST("v1/account/openid/register")
    @Headers("Content-Type: application/json")
    suspend fun registerOpenId(
        @Body idToken: OpenIdRegisterRequest
    ): BaseApiResponse?

    @POST("v1/account/openid/register")
    @Headers("Content-Type: application/json")
    fun registerOpenIdCall(
        @Body idToken: OpenIdRegisterRequest
    ): Single<OpenIdRegisterResponse>

    /**
     * This GET, the PUT and the POST below share one path, and the HTTP method selects read,
     * update or create.
     */
    @GET("v1/account/openid/email-mapping")
    @Headers("Content-Type: application/json")
    suspend fun getUserNameWithEmail(
        @Query("email") email: String
    ): UserNameWithEmailResponse

    /**
     * Takes the same UserNameWithEmailRequest body as the POST below.
     */
    @PUT("v1/account/openid/email-mapping")
    @Headers("Content-Type: application/json")
    suspend fun updateUserNameWithEmail(
        @Body request: UserNameWithEmailRequest
    ): UserNameWithEmailResponse

    @POST("v1/account/openid/email-mapping")
    @Headers("Content-Type: application/json")
    suspend fun createUserNameWithEmail(
        @Body request: UserNameWithEmailRequest
    ): UserNameWithEmailResponse

}
