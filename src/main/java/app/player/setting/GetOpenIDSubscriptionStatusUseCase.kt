/*
 * Works out the user's subscription state in two ordered steps. First it runs the account hold
 * check with the subscription id. Only if that succeeds and reports no hold does it ask the
 * billing repository for status by the au VOD id, and it maps the first returned record to a
 * SubscriptionState. A failure at either step becomes ApiResult.Failure wrapping a
 * RuntimeException, so callers never receive a thrown error from these calls.
 */
package app.player.setting

import app.content2.ApiResult
import app.externalapps.PaymentMethod
import app.video.detail.SubscriptionState
import billing.usecase.GetAccountHoldStatusUseCase
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository
import com.brivalor.video.library.api.data.iab.CheckAccountHoldDataBean
import com.brivalor.video.library.api.data.iab.CheckAccountHoldResponse
import com.brivalor.video.library.api.data.iab.SubscriptionStatusDataBean
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.util2.tagOf
import usecase.UseCase

class GetOpenIDSubscriptionStatusUseCase(
    private val getAccountHoldStatusUseCase: GetAccountHoldStatusUseCase,
    private val googleBillingRepository: GoogleBillingRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetOpenIDSubscriptionStatusUseCase.Params, ApiResult<SubscriptionState, Exception>>(
    defaultDispatcher
) {
    /**
     * auVodId is used only for the status lookup and subscriptionId only for the account hold
     * check.
     */
    data class Params(val auVodId: String, val subscriptionId: String)

    override suspend fun runInternal(
        params: Params
    ): ApiResult<SubscriptionState, Exception> {

        when (val getAccountHoldStatusResult =
            getAccountHoldStatusUseCase.run(GetAccountHoldStatusUseCase.Params(params.subscriptionId))) {
            is ApiResult.Success -> {
                // A success whose data is not a CheckAccountHoldResponse, or whose data field is
                // null, is treated the same as a failed hold check.
                val accountHoldBean: CheckAccountHoldDataBean =
                    (getAccountHoldStatusResult.data as? CheckAccountHoldResponse)?.data
                        ?: return ApiResult.Failure(RuntimeException("Account Hold failed."))
                // A held account short-circuits. The repository is never queried, and the result
                // is NoSubscription, which is distinct from the Unsubscribed that mapStatus
                // produces.
                if (accountHoldBean.isAccountHold) {
                    Logger.info(tagOf(this), "User in account hold.")
                    return ApiResult.Success(SubscriptionState.NoSubscription)
                }
            }

            else -> {
                return ApiResult.Failure(RuntimeException("Account Hold failed."))
            }
        }

        when (val apiResponse = googleBillingRepository.getSubscriptionStatus(params.auVodId)) {

            is ApiSuccessResponse -> {
                // Only the first record counts. An empty list gives null, which mapStatus turns
                // into Unsubscribed.
                val bean: SubscriptionStatusDataBean? =
                    apiResponse.body.data.firstOrNull()

                return ApiResult.Success(mapStatus(bean))
            }

            is ApiErrorResponse -> {
                Logger.warn(tagOf(this), "Get open id subscription status failed " + apiResponse)
                return ApiResult.Failure(RuntimeException(apiResponse.errorMessage))
            }

            else -> {
                Logger.warn(tagOf(this), "Get open id subscription status failed with unexpected type.")
                return ApiResult.Failure(
                    RuntimeException("Unexpected response type: ${apiResponse.javaClass}")
                )
            }
        }
    }

    /**
     * Matches status exactly and case-sensitively. For example, "trial" gives a free-trial state
     * whose trial end is expiresAt, while "Trial" or any unknown value falls through to
     * Unsubscribed.
     */
    private fun mapStatus(data: SubscriptionStatusDataBean?): SubscriptionState {
        if (data == null) return SubscriptionState.Unsubscribed


        Logger.info(tagOf(this), "Subscription status: $data")
        return when (data.status) {
            "trial" -> {
                SubscriptionState.SubscriberInFreeTrial(
                    trialEndDate = data.expiresAt,
                    isCancelled = data.hadCancelled,
                    isRenewPeriod = data.isRenewPeriod,
                    subscriptionType = PaymentMethod.getType(data.subscriptionType)
                )
            }

            "ongoing" -> {
                SubscriptionState.SubscriberInBillingCycle(
                    ongoingEndDate = data.expiresAt,
                    isCancelled = data.hadCancelled,
                    isRenewPeriod = data.isRenewPeriod,
                    subscriptionType = PaymentMethod.getType(data.subscriptionType)
                )
            }

            else -> SubscriptionState.Unsubscribed

        }
    }
}
