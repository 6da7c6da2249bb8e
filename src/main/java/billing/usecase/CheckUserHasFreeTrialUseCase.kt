/*
 * Reports whether the user already had a free trial for one SKU or product id. runInternal checks
 * the device-level free-trial switch first, then queries the repository. It then searches the
 * returned list for the entry whose subscriptionId equals the id in Params.
 */
package billing.usecase

import app.content2.ApiResult
import app.util.DeviceUtils
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class CheckUserHasFreeTrialUseCase(
    private val googleBillingRepository: GoogleBillingRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<CheckUserHasFreeTrialUseCase.Params, ApiResult<Boolean, Exception>>(defaultDispatcher) {
    override suspend fun runInternal(param: Params): ApiResult<Boolean, Exception> {
        // Without free trial support there is nothing to look up.
        if (!DeviceUtils.isFreeTrialEnabled())
            return ApiResult.Success(false)

        // The same id drives the query and the match below. For example, a list holding A and B,
        // queried for B, yields B's hadFreeTrial.
        val response = googleBillingRepository.hadFreeTrial(param.skuOrProductId)

        return when (response) {
            is ApiSuccessResponse -> {
                // Find the target bean by comparing subscription id.
                val bean = response.data.data.firstOrNull { it.subscriptionId == param.skuOrProductId }
                // A success response that lacks the requested id counts as a failure, not as
                // false. This keeps missing data distinct from a user who never had a trial.
                if (bean == null) {
                    ApiResult.Failure(RuntimeException("Target SKU is not in the response."))
                } else {
                    ApiResult.Success(bean.hadFreeTrial)
                }
            }
            is ApiErrorResponse -> ApiResult.Failure(RuntimeException("Had free trial api failed: $response"))
            else -> ApiResult.Failure(RuntimeException("Unexpected response type: ${response::class.java}"))
        }
    }

    data class Params(
        /**
         * Here could be SKU ID or Product ID depending on the billing flow.
         */
        val skuOrProductId: String
    )
}
