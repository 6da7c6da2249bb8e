/*
 * Implements AccountApi by forwarding each call to LoginRemoteDataSource, so arguments and results
 * pass through unchanged. Errors reach the caller as whatever ApiResponse or callback the data
 * source produces. Only checkDuplicateEmail reshapes its result: it runs on the injected
 * dispatcher and turns the raw duplicate-email payload into a list of DuplicateEmailType. The
 * class keeps no state besides its two injected dependencies.
 */
package com.lanretix.android.raltenia.feature.login.data.repository

import login.account.AccountApi
import com.lanretix.android.raltenia.core.retrofit.util.ApiEmptyResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.EmailStatusResponse
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailResponse
import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import io.reactivex.Single
import app.ralvoria.UserInfoRequest

/**
 * Implementation of the login repository.
 *
 * Fetches login-related data from the remote data source.
 */

class LoginRepositoryImpl(
    private val loginRemoteDataSource: LoginRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher
) : AccountApi {

    override suspend fun checkEmailStatus(email: String, sign: String): ApiResponse<EmailStatusResponse> {
        return loginRemoteDataSource.checkEmailStatus(email, sign)
    }

    override suspend fun lookupUserNameByEmail(email: String): ApiResponse<UserNameWithEmailResponse> {
        return loginRemoteDataSource.lookupUserNameByEmail(email)
    }

    /**
     * Callback style rather than suspend: both callbacks are handed straight on, so the data
     * source decides which thread invokes them and when.
     */
    override fun requestOpenIdSignIn(
        userInfoAPI: UserInfoRequest,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        loginRemoteDataSource.requestOpenIdSignIn(
            userInfoAPI = userInfoAPI,
            onSuccess = onSuccess,
            onFailure = onFailure
        )
    }

    override suspend fun initiateAuth(request: InitiateAuthRequest): ApiResponse<InitiateAuthResponse> {
        return loginRemoteDataSource.initiateAuth(request)
    }

    /**
     * Delegates to registerOpenIdToken, the suspend variant. The data source's registerOpenId,
     * despite the matching name, backs observeOpenIdRegister below.
     */
    override suspend fun registerOpenId(idToken: String): ApiResponse<BaseApiResponse> {
        return loginRemoteDataSource.registerOpenIdToken(idToken)
    }

    override fun isSignedIn(): Boolean {
        return loginRemoteDataSource.isLoggedIn()
    }

    /**
     * This method does not subscribe to the Single; the caller owns the subscription and its
     * threading.
     */
    override fun observeOpenIdRegister(idToken: String): Single<OpenIdRegisterResponse> {
        return loginRemoteDataSource.registerOpenId(idToken)
    }

    // Maps the "duplicate_email_id" entries of the response to duplicate email types.
    override suspend fun checkDuplicateEmail(email: String): ApiResponse<List<DuplicateEmailType>> {
        // withContext runs both the remote call and the mapping on defaultDispatcher, then hands
        // the result back on the caller's context. The other methods run wherever they are called.
        return withContext(defaultDispatcher) {
            // The when has no else branch, so every ApiResponse subtype must be handled here. The
            // error is rebuilt with the same code, message and data because its type parameter
            // changes from DuplicateEmailDto to a list.
            when (val response = loginRemoteDataSource.checkDuplicateEmail(email)) {
                is ApiErrorResponse -> ApiErrorResponse(response.errorCode, response.errorMessage, response.errorData)
                is ApiSuccessResponse -> {
                    // If data is not a map, lacks the key, or holds null there, the result is
                    // still a success, carrying an empty list. Each id goes through
                    // DuplicateEmailType.getType in order, so two ids give a two-element list.
                    val dataMap = response.data.data as? Map<*, *>
                    // The cast checks only that the value is a List. A non-list value throws
                    // ClassCastException here, and a non-string element fails when it is passed to
                    // getType.
                    @Suppress("UNCHECKED_CAST")
                    val duplicateEmailIds = (dataMap?.get("duplicate_email_id") as List<String>?)
                        ?.map(DuplicateEmailType.Companion::getType)
                        ?: emptyList()
                    ApiSuccessResponse(duplicateEmailIds, null)
                }

                is ApiEmptyResponse -> ApiEmptyResponse()
            }
        }
    }

    override suspend fun submitUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse> =
        loginRemoteDataSource.submitUserName(request)

    /**
     * Returns the data source's attempt count as is; nothing in this class maps it to a status
     * code.
     */
    override fun getAuthStatusCode(): Int {
        return loginRemoteDataSource.getAttemptCount()
    }

    /**
     * Same request and response types as submitUserName, but routed to the data source's
     * updateUserName.
     */
    override suspend fun updateUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse> =
        loginRemoteDataSource.updateUserName(request)
}
