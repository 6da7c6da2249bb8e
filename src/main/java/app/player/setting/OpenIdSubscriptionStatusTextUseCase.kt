/*
 * Builds the OpenID subscription status item for the settings screen. It refreshes the plan status
 * first, then fetches the subscription state for the playlist id and subscription id. That state
 * becomes a status label and a status message, and the user email becomes a title; all of them go
 * into one SubscriptionStatusItem. Each remote step returns a Failure as soon as it fails, so the
 * steps after it never run.
 */
package app.player.setting

import android.app.Activity
import android.content.Context
import app.cooperation.PlanStatusApi
import app.content2.ApiResult
import app.di2.AppService
import app.login.ErrorType
import plan.UpdatePlanStatusUseCase
import app.util2.tagOf
import app.raltenia.playback.Logger
import app.video.detail.SubscriptionItem
import app.video.detail.SubscriptionState
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class OpenIdSubscriptionStatusTextUseCase(
    private val context: Context,
    private val updatePlanStatusUseCase: UpdatePlanStatusUseCase,
    private val getOpenIDSubscriptionStatusUseCase: GetOpenIDSubscriptionStatusUseCase,
    private val getOpenIDUserEmailUseCase: UserEmailUseCase,
    private val decodeOpenIDSubscriptionTimestampUseCase: DateFormatUseCase,
    private val defaultDispatcher: CoroutineDispatcher
): UseCase<OpenIdSubscriptionStatusTextUseCase.Params, ApiResult<SubscriptionItem, Exception>>(defaultDispatcher) {
    /**
     * Inputs for one run: planStatusController, activity and clazz go to the plan-status update,
     * while variableController.playlistId and subscriptionId go to the status lookup.
     */
    data class Params(
        val variableController: AppService.ServiceState2,
        val planStatusController: PlanStatusApi?,
        val activity: Activity,
        val clazz: Class<*>,
        val subscriptionId: String
    )

    /**
     * Turns a timestamp into a display date by delegating to the date-format use case.
     */
    private suspend fun decodeTimestamp(timestamp: Long): String {
        return decodeOpenIDSubscriptionTimestampUseCase.run(
            DateFormatUseCase.TimestampParams(timestamp)
        )
    }

    private fun getEmailStatusTitle(userEmail: String): String {
        return context.getString(R.string.open_id_status_title, userEmail)
    }

    /**
     * Picks the explanatory message for a state. Unsubscribed yields an empty string, and
     * NoSubscription yields the account-hold text. For both subscriber states, the renew-period
     * message takes precedence over the cancelled message, which takes precedence over the regular
     * end-date message.
     */
    private suspend fun getSubscriptionStatusMessageText(subscriptionStatus: SubscriptionState): String {
        val message = when(subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> {
                ""
            }

            is SubscriptionState.SubscriberInFreeTrial -> {
                // The date is decoded before the branch, so the decode call also runs when the
                // renew-period message, which does not use it, is chosen.
                val freeTrialEndDate = decodeTimestamp(subscriptionStatus.trialEndDate)

                if (subscriptionStatus.isRenewPeriod) {
                    context.getString(R.string.open_id_gmo_delay_message)
                } else if (subscriptionStatus.isCancelled) {
                    context.getString(R.string.open_id_free_trial_cancelled_message, freeTrialEndDate)
                }
                else {
                    context.getString(R.string.open_id_free_trial_period_message, freeTrialEndDate)
                }
            }

            is SubscriptionState.SubscriberInBillingCycle -> {
                val ongoingEndDate = subscriptionStatus.ongoingEndDate
                val billingCycleEndDate = decodeTimestamp(ongoingEndDate)

                if (subscriptionStatus.isRenewPeriod) {
                    context.getString(R.string.open_id_gmo_delay_message)
                } else if (subscriptionStatus.isCancelled) {
                    context.getString(R.string.cancelled_during_billing_cycle_message, billingCycleEndDate)
                }
                else {
                    context.getString(R.string.open_id_next_billing_cycle_message, billingCycleEndDate)
                }
            }

            is SubscriptionState.NoSubscription -> {
                context.getString(R.string.open_id_account_hold_message)
            }
        }

        return message
    }

    /**
     * Picks the short status word and wraps it in the account-type format. Only the billing-cycle
     * state checks isCancelled, so a cancelled free trial still shows the subscriber label.
     */
    private fun getStatusLabel(subscriptionStatus: SubscriptionState): String {
        val statusText = when(subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> {
                val status = context.getString(R.string.non_subscriber)
                formatSubscriptionStatus(status)
            }

            is SubscriptionState.SubscriberInFreeTrial -> {
                val status = context.getString(R.string.subscriber)
                formatSubscriptionStatus(status)
            }

            is SubscriptionState.SubscriberInBillingCycle -> {
                if(subscriptionStatus.isCancelled) {
                    val status = context.getString(R.string.cancellation_accepted)
                    formatSubscriptionStatus(status)
                } else {
                    val status = context.getString(R.string.subscriber)
                    formatSubscriptionStatus(status)
                }
            }

            is SubscriptionState.NoSubscription -> {
                val status = context.getString(R.string.account_hold)
                formatSubscriptionStatus(status)
            }
        }

        return statusText
    }

    /**
     * Fills the shared status format with the OpenID account type and the status text, and passes
     * an empty string as its third argument.
     */
    private fun formatSubscriptionStatus(statusText: String): String {
        return context.getString(
            R.string.subscription_status_with_account_type_and_payment_method,
            context.getString(R.string.account_type_open_id),
            statusText,
            ""
        )
    }

    /**
     * Runs the calls in a fixed order: plan update, then subscription status, then label and
     * message, then email. A failure at any step stops the later remote calls.
     */
    override suspend fun execute(param: Params): ApiResult<SubscriptionItem, Exception> {
        val updateMailResponse = updatePlanStatusUseCase.run(
            UpdatePlanStatusUseCase.Param(param.planStatusController, param.activity, param.clazz)
        )

        // Any response that is not an ApiSuccessResponse counts as failure. The response is only
        // logged, and the caller gets a new generic RuntimeException instead.
        if(updateMailResponse !is ApiSuccessResponse) {
            Logger.error(tagOf(this), "Fail to update plan status: $updateMailResponse")
            return ApiResult.Failure(RuntimeException("Fail to update plan status."))
        }

        val responseSubscriptionStatus = getOpenIDSubscriptionStatusUseCase.run(
            GetOpenIDSubscriptionStatusUseCase.Params(
                param.variableController.playlistId, param.subscriptionId
            )
        )

        // Unlike the plan update, this failure passes the lookup's own error through to the
        // caller.
        if(responseSubscriptionStatus is ApiResult.Failure) {
            Logger.error(tagOf(this), "Fail to get subscription status: $responseSubscriptionStatus")
            return ApiResult.Failure(responseSubscriptionStatus.error)
        }

        // A result that is neither Failure nor Success, or a Success with null data, ends with the
        // default error message.
        val subscriptionStatus = (responseSubscriptionStatus as? ApiResult.Success)?.data
        if(subscriptionStatus == null) {
            return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
        }

        // The label and message are built before the email fetch, so an email failure throws this
        // work away.
        val statusLabel = getStatusLabel(subscriptionStatus)
        val statusMessage = getSubscriptionStatusMessageText(subscriptionStatus)
        val emailResult = getOpenIDUserEmailUseCase.run(Unit)

        // The email error is passed through unchanged, in the same way as the status lookup error.
        if(emailResult is ApiResult.Failure) {
            Logger.error(tagOf(this), "Fail to get subscriber email address: $emailResult")
            return ApiResult.Failure(emailResult.error)
        }

        val userEmail = (emailResult as? ApiResult.Success)?.data
        if(userEmail == null) {
            return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
        }

        val emailTitle = getEmailStatusTitle(userEmail)

        return ApiResult.Success(
            SubscriptionItem.SubscriptionStatusItem(subscriptionStatus, emailTitle, statusLabel, statusMessage)
        )
    }
}
