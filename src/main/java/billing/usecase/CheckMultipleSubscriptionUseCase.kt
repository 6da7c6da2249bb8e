/*
 * Asks GoogleBillingRepository for the multiple-subscription status and turns the response into an
 * ApiResult: the response data on success, otherwise a RuntimeException with a fixed message.
 */
package billing.usecase

import app.content2.ApiResult
import app.login.model.MultiSubscriptionStatus
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository

/**
 * Not a UseCase: it is called directly through invoke() and takes no dispatcher of its own.
 */
class CheckMultipleSubscriptionUseCase(
    private val googleBillingRepository: GoogleBillingRepository
) {
    suspend operator fun invoke(): ApiResult<MultiSubscriptionStatus, Exception> {
        // An error response and any other response type produce the same failure, so callers
        // cannot tell them apart, and the repository's own error details are dropped.
        return when (val response = googleBillingRepository.checkMultiSubscriptionStatus()) {
            is ApiSuccessResponse -> ApiResult.Success(response.data)
            is ApiErrorResponse -> ApiResult.Failure(RuntimeException("Error checking Multiple Subscription status"))
            else -> ApiResult.Failure(RuntimeException("Error checking Multiple Subscription status"))
        }
    }
}
