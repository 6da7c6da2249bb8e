/*
 * Declares the login flow's account calls in several call styles. Seven are suspend functions
 * returning ApiResponse, requestOpenIdSignIn reports through success and failure lambdas,
 * observeOpenIdRegister returns an RxJava Single, and isSignedIn and getAuthStatusCode return at
 * once.
 */
package login.account

import app.ralvoria.UserInfoRequest
import com.brivalor.video.library.api.data.BaseApiResponse
import com.brivalor.video.library.api.data.openid.OpenIdRegisterResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.login.data.model.DuplicateEmailType
import com.lanretix.android.raltenia.feature.login.data.model.EmailStatusResponse
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthRequest
import com.lanretix.android.raltenia.feature.login.data.model.InitiateAuthResponse
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailRequest
import com.lanretix.android.raltenia.feature.login.data.model.UserNameWithEmailResponse
import io.reactivex.Single

/**
 * The login repository: the account endpoints of the login API, the Cognito password check and
 * the users/me request. LoginRepositoryImpl implements it over the remote data source.
 */
interface AccountApi {
    suspend fun checkEmailStatus(email: String, sign: String): ApiResponse<EmailStatusResponse>

    suspend fun lookupUserNameByEmail(email: String): ApiResponse<UserNameWithEmailResponse>

    /**
     * Has no return value, so the outcome is reported through onSuccess or onFailure, and the
     * failure carries the Throwable.
     */
    fun requestOpenIdSignIn(userInfoAPI: UserInfoRequest, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit)

    suspend fun initiateAuth(request: InitiateAuthRequest): ApiResponse<InitiateAuthResponse>

    /**
     * Takes an ID token like observeOpenIdRegister, but answers as a suspend ApiResponse of
     * BaseApiResponse instead of a Single.
     */
    suspend fun registerOpenId(idToken: String): ApiResponse<BaseApiResponse>

    fun isSignedIn(): Boolean

    fun observeOpenIdRegister(idToken: String): Single<OpenIdRegisterResponse>

    suspend fun checkDuplicateEmail(email: String): ApiResponse<List<DuplicateEmailType>>

    suspend fun submitUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse>

    fun getAuthStatusCode(): Int

    /**
     * Shares its request and response types with submitUserName.
     */
    suspend fun updateUserName(request: UserNameWithEmailRequest): ApiResponse<UserNameWithEmailResponse>
}
