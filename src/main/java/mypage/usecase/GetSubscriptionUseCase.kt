/*
 * Chooses a subscription source from the login type and returns its result as a nullable
 * SubscriptionItem. A device ID is required before any source is called. A Failure from the source
 * is passed on with its error unchanged.
 */
package mypage.usecase

import app.content2.ApiResult
import app.di2.AppService
import app.login.LoginType
import app.video.detail.SubscriptionItem
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData

class GetSubscriptionUseCase(
    private val getOpenIdSubscriptionUseCase: GetOpenIdSubscriptionUseCase,
    private val getTelasaIdSubscriptionUseCase: GetTelasaIdSubscriptionUseCase,
    private val getAuSubscriptionDataUseCase: SubscriptionStatusFormatter,
    private val variableController: AppService.ServiceState2,
) {
    suspend fun execute(loginType: LoginType, userInfoData: UserInfoData): ApiResult<SubscriptionItem?, Exception> {
        // A null or empty device ID is treated as not logged in, and no source is called.
        if (variableController.deviceId.isNullOrEmpty()) {
            return ApiResult.Failure(RuntimeException("User need to log in."))
        }

        val successResult = when (loginType) {
            LoginType.AMPLIFY -> getOpenIdSubscriptionUseCase(userInfoData)
            LoginType.TELASA_ID -> getTelasaIdSubscriptionUseCase(userInfoData)
            else -> getAuSubscriptionDataUseCase.buildStatus(userInfoData)
        }

        if (successResult is ApiResult.Failure) {
            return ApiResult.Failure(successResult.error)
        }

        // A result that is neither Failure nor Success becomes Success(null) here.
        val data = (successResult as? ApiResult.Success)?.data
        return ApiResult.Success(data)
    }
}
