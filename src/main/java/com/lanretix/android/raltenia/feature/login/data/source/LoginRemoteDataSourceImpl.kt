/*
 * Login calls to the backend go through this data source. Each suspend method calls a Retrofit
 * service and returns an ApiSuccessResponse, or catches the exception and turns it into an error
 * response through a parser. requestOpenIdSignIn is callback based: it runs a UserInfoRequest and,
 * when it completes, stores two of its values in mutable fields. isLoggedIn and getAttemptCount
 * only read those fields, so they return their defaults until a request has completed and
 * onSuccess has fired. The fields are plain vars with no synchronization.
 */
package com.lanretix.android.raltenia.feature.login.data.source

import app.ralvoria.UserInfoRequest
import app.net.BaseRequest
import app.util2.tagOf
import app.raltenia.playback.Logger
import com.lanretix.android.raltenia.core.retrofit.LoginApiService
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorParser
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailDto
import com.lanretix.android.raltenia.feature.login.data.model.EmailStatusResponse
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailResponse
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterRequest
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import io.reactivex.Single

class LoginRemoteDataSourceImpl(
    private val apiService: LoginApiService,
    private val amplifyApiService: AmplifyApiService,
) : LoginRemoteDataSource {

    /**
     * Holds the coldStart value from the last completed UserInfoRequest. It stays -1 until one
     * completes, and getAttemptCount returns it unchanged.
     */
    private var coldStartTypeCache = -1
    /**
     * Holds isChurnedOut from the last completed UserInfoRequest. It is false until one completes,
     * and isLoggedIn returns it.
     */
    private var churnOutNecessityCache = false

    /**
     * Runs the call inside try, so a network or HTTP failure comes back as an ApiResponse value
     * from ApiErrorParser instead of being thrown to the caller.
     */
    override suspend fun checkEmailStatus(email: String, sign: String): ApiResponse<EmailStatusResponse> {
        return try {
            val response = apiService.checkEmailStatus(email, sign)
            ApiSuccessResponse(response, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun lookupUserNameByEmail(email: String): ApiResponse<UserNameWithEmailResponse> {
        return try {
            val response = apiService.getUserNameWithEmail(email)
            ApiSuccessResponse(response, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override fun requestOpenIdSignIn(
        userInfoAPI: UserInfoRequest,
        onSuccess: () -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        // The listener is attached before start(). Exactly one of the three callbacks decides
        // whether onSuccess or onFailure is called.
        userInfoAPI.setListener(object : BaseRequest.Listener() {
            override fun onCompleted() {
                // Both caches are written before onSuccess runs, so the success callback can
                // already read the new values through isLoggedIn and getAttemptCount.
                coldStartTypeCache = userInfoAPI.coldStart
                churnOutNecessityCache = userInfoAPI.isChurnedOut
                Logger.e(tagOf(this), "updateUserInfo, coldStartTypeCache: $coldStartTypeCache")
                onSuccess()
            }

            // Any status callback is treated as a failure. The status code is not passed on, and
            // the caches keep their earlier values.
            override fun onStatus(status: Int) {
                onFailure(RuntimeException("Failed to update user info"))
            }

            override fun onCancelled() {
                onFailure(RuntimeException("User info update is cancelled."))
            }
        })
        userInfoAPI.start()
    }


    override suspend fun submitUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse> {
        return try {
            val response = apiService.updateUserNameWithEmail(request)
            ApiSuccessResponse(response, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    override suspend fun registerOpenIdToken(idToken: String): ApiResponse<BaseApiResponse> {
        return try {
            val request = OpenIdRegisterRequest(idToken)
            val response = apiService.registerOpenId(request)
            // A null body is replaced by a fresh BaseApiResponse, so the success case always
            // carries a non-null value.
            ApiSuccessResponse(response ?: BaseApiResponse(), null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    /**
     * Returns the cached isChurnedOut flag, not the result of a new request.
     */
    override fun isLoggedIn(): Boolean {
        return churnOutNecessityCache
    }

    /**
     * Unlike registerOpenIdToken, nothing here catches failures or wraps them in an ApiResponse. The
     * pipeline from registerOpenIdCall is returned as is.
     */
    override fun registerOpenId(idToken: String): Single<OpenIdRegisterResponse> {
        val request = OpenIdRegisterRequest(idToken)
        return apiService.registerOpenIdCall(request)
    }

    override suspend fun updateUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse> {
        return try {
            // The method named updateUserName calls createUserNameWithEmail, while submitUserName
            // calls updateUserNameWithEmail.
            val response = apiService.createUserNameWithEmail(request)
            ApiSuccessResponse(response, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }

    /**
     * Uses the Amplify service, so failures go through AmplifyApiErrorParser instead of
     * ApiErrorParser.
     */
    override suspend fun initiateAuth(request: InitiateAuthRequest): ApiResponse<InitiateAuthResponse> {
        return try {
            val response = amplifyApiService.initiateAuth(request)
            ApiSuccessResponse(response, null)
        } catch (cause: Exception) {
            AmplifyApiErrorParser.fromThrowable(cause)
        }
    }

    /**
     * Returns the cached coldStart value. For example, before any completed UserInfoRequest it
     * returns -1.
     */
    override  fun getAttemptCount(): Int {
        return coldStartTypeCache
    }

    override suspend fun checkDuplicateEmail(email: String): ApiResponse<DuplicateEmailDto> {
        return try {
            val response = apiService.checkDuplicateEmail(email)
            ApiSuccessResponse(response, null)
        } catch (e: Exception) {
            ApiErrorParser.fromThrowable(e)
        }
    }
}
