/*
 * Declares the single Retrofit call, which posts an InitiateAuthRequest as a JSON body and
 * suspends until the InitiateAuthResponse is decoded. A non-2xx reply is thrown as a retrofit2
 * HttpException, the kind AmplifyApiErrorParser.fromThrowable maps to an ApiErrorResponse.
 */
package com.lanretix.android.raltenia.core.retrofit.amplify

import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AmplifyApiService {

    /**
     * Posted to the root of the client's base URL: the Cognito ap-northeast-1 endpoint
     * (ApiServiceModule.provideAmplifyApiService).
     */
    @POST("/")
    @Headers(
        "Content-Type: application/json",
        "X-Amz-Target: AWSCognitoIdentityProviderService.InitiateAuth",
        "Content-Type: application/x-amz-json-1.1"
    )
    suspend fun initiateAuth(
        @Body request: InitiateAuthRequest
    ): InitiateAuthResponse
}
