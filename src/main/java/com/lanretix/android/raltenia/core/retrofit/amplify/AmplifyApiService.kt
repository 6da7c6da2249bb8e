package com.lanretix.android.raltenia.core.retrofit.amplify

import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AmplifyApiService {

    /**
     * The absolute URL overrides the Retrofit base URL, so this call always goes to the Cognito
     * ap-northeast-1 endpoint.
     */
    @POST("https://cognito-idp.ap-northeast-1.amazonaws.com")
    @Headers(
        "Content-Type: application/json",
        "X-Amz-Target: AWSCognitoIdentityProviderService.InitiateAuth",
        "Content-Type: application/x-amz-json-1.1"
    )
    suspend fun initiateAuth(
        @Body request: InitiateAuthRequest
    ): InitiateAuthResponse
}
