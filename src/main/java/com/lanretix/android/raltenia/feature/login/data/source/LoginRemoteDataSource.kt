/*
 * Declares the remote calls of the login feature in three styles: suspend functions returning
 * ApiResponse, a callback-based OpenID sign-in, and an Rx Single for OpenID registration. It also
 * has two synchronous getters. LoginRepositoryImpl forwards to each member and reshapes only
 * checkDuplicateEmail's result.
 */
package com.lanretix.android.raltenia.feature.login.data.source

import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailDto
import com.lanretix.android.raltenia.feature.login.data.model.EmailStatusResponse
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import io.reactivex.Single
import app.ralvoria.UserInfoRequest

/**
 * Data source for the remote API calls of the login feature.
 */

interface LoginRemoteDataSource {
    suspend fun checkEmailStatus(email: String, sign: String): ApiResponse<EmailStatusResponse>

    suspend fun lookupUserNameByEmail(email: String): ApiResponse<UserNameWithEmailResponse>

    suspend fun submitUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse>

    suspend fun updateUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse>

    suspend fun initiateAuth(request: InitiateAuthRequest): ApiResponse<InitiateAuthResponse>

    /**
     * Takes the same kind of idToken as registerOpenId below, but returns a suspend ApiResponse
     * rather than an Rx Single.
     */
    suspend fun registerOpenIdToken(idToken: String): ApiResponse<BaseApiResponse>

    /**
     * Returns the raw DTO. LoginRepositoryImpl reads its data as a map and expects a list of
     * strings under duplicate_email_id.
     */
    suspend fun checkDuplicateEmail(email: String): ApiResponse<DuplicateEmailDto>

    fun requestOpenIdSignIn(userInfoAPI: UserInfoRequest, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit)

    fun isLoggedIn(): Boolean

    fun registerOpenId(idToken: String): Single<OpenIdRegisterResponse>

    /**
     * Exposed by the repository under the name getAuthStatusCode.
     */
    fun getAttemptCount(): Int
}
