/*
 * Builds the subscription status entry shown on a settings screen. It first refreshes the plan
 * status and stops with a failure if that refresh does not succeed. It then picks one of two
 * paths. If the user info holds an Amazon IAP subscription, it maps that subscription with the
 * Amazon mapper and returns a PaymentStatusItem. Otherwise it asks the OpenID status use case and
 * returns a SubscriptionStatusItem. Both paths fetch the user's email for the title and compose
 * their texts from localized string resources, with dates formatted by DateFormatUseCase.
 */
package app.player.setting

import android.app.Activity
import android.content.Context
import app.cooperation.PlanStatusApi
import app.content2.ApiResult
import app.externalapps.PaymentMethod
import app.login.ErrorType
import plan.UpdatePlanStatusUseCase
import app.subscription.SubscriberState
import app.util2.tagOf
import app.di2.AppService.ServiceState2
import app.video.detail.SubscriptionItem
import app.video.detail.SubscriptionState
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.user.Subscription
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import kotlinx.coroutines.CoroutineDispatcher
import mypage.usecase.GetGmoPaymentMethodStringUseCase
import mypage.usecase.SubscriptionStatusMapper
import usecase.UseCase

/**
 * Combines several injected use cases into one suspend use case. Its status, title and message
 * strings are all read from the injected Context, so they follow that Context's locale.
 * defaultDispatcher is only passed on to the UseCase base class.
 */
class TelasaIdSubscriptionUseCase(
    private val context: Context,
    private val updatePlanStatusUseCase: UpdatePlanStatusUseCase,
    private val getOpenIDSubscriptionStatusUseCase: GetOpenIDSubscriptionStatusUseCase,
    private val getAmazonSubscriptionStatusUseCase: SubscriptionStatusMapper,
    private val getGmoPaymentMethodStringUseCase: GetGmoPaymentMethodStringUseCase,
    private val getOpenIDUserEmailUseCase: UserEmailUseCase,
    private val decodeOpenIDSubscriptionTimestampUseCase: DateFormatUseCase,
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<TelasaIdSubscriptionUseCase.Params, ApiResult<SubscriptionItem, Exception>>(defaultDispatcher) {

    /**
     * Only the OpenID path reads variableController, and only for its playlistId.
     * planStatusController, activity and clazz go unchanged into the plan status update. A null
     * userInfo, or one with no Amazon IAP subscription, sends the lookup down the OpenID path.
     */
    data class Params(
        val variableController: ServiceState2,
        val planStatusController: PlanStatusApi?,
        val activity: Activity,
        val clazz: Class<*>,
        val subscriptionId: String,
        val userInfo: UserInfoData?
    )

    /**
     * The order is fixed: plan status update, then path selection, then status and email lookups.
     * A failure at any step returns ApiResult.Failure, and the later steps are skipped.
     */
    override suspend fun execute(param: Params): ApiResult<SubscriptionItem, Exception> {
        val apiResponse = updatePlanStatusUseCase.run(
            UpdatePlanStatusUseCase.Param(
                planStatus = param.planStatusController,
                activity = param.activity,
                clazz = param.clazz
            )
        )
        /**
         * Any response that is not an ApiSuccessResponse ends the call here with a generic
         * RuntimeException, so neither status lookup runs after a failed plan update.
         */
        if (apiResponse !is ApiSuccessResponse) {
            app.raltenia.playback.Logger.warn(tagOf(), "Fail to update plan status: $apiResponse")
            return ApiResult.Failure(RuntimeException("Fail to update plan status."))
        }
        val userInfo = param.userInfo
        /**
         * The safe calls give null when userInfo or its subscriptions list is null. isNullOrEmpty
         * below treats null the same as an empty list.
         */
        val amazonSubscriptionList: List<Subscription>? =
            userInfo?.subscriptions?.filter {
                // A subscription counts as Amazon only when PaymentMethod.getType maps its
                // subscriptionType string to AMAZON_IAP.
                PaymentMethod.getType(it.subscriptionType) == PaymentMethod.AMAZON_IAP
            }
        // Users subscribed through Amazon IAP get the Amazon status; everyone else the OpenID status
        return if (!amazonSubscriptionList.isNullOrEmpty()) {
            // If several Amazon subscriptions exist, only the first in list order is used.
            getAmazonSubscriptionData(amazonSubscriptionList.first())
        } else {
            getOpenIdSubscriptionData(param)
        }
    }

    /**
     * Wraps the epoch value in TimestampParams and returns the formatted text that the end-date
     * messages embed.
     */
    private suspend fun decodeTimestamp(timestamp: Long): String {
        return decodeOpenIDSubscriptionTimestampUseCase.run(
            DateFormatUseCase.TimestampParams(timestamp)
        )
    }

    /**
     * The status is mapped locally, before any network call. The only remote call here is the
     * email lookup, and the email becomes the item's title.
     */
    private suspend fun getAmazonSubscriptionData(subscription: Subscription): ApiResult<SubscriptionItem, Exception> {
        val subscriptionStatus = getAmazonSubscriptionStatusUseCase.toStatus(subscription)
        // A Failure passes its own error upward. A Success with null data ends with a
        // RuntimeException carrying ErrorType.DEFAULT.message.
        val userEmail = when (val apiResult = getOpenIDUserEmailUseCase.run(Unit)) {
            is ApiResult.Failure -> {
                app.raltenia.playback.Logger.warn(
                    tagOf(),
                    "Fail to get subscriber email address: $apiResult"
                )
                return ApiResult.Failure(apiResult.error)
            }
            is ApiResult.Success -> {
                apiResult.data
            }
        } ?: return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
        val statusTitle = getOpenIdStatusTitle(userEmail)
        val statusDescription = getAmazonSubscriptionStatusMessage(subscriptionStatus)
        val statusMessageText = getAmazonSubscriptionStatusMessageText(subscriptionStatus)
        return ApiResult.Success(
            SubscriptionItem.PaymentStatusItem(
                status = subscriptionStatus,
                idTitle = statusTitle,
                subscriptionStatus = statusDescription,
                subscriptionMeta = statusMessageText
            )
        )
    }

    /**
     * Chooses the secondary line for an Amazon status. NoSubscription gives an empty string. For
     * the two active states a UQ subscription type always gets the fixed UQ message, whatever the
     * cancellation flag. Any other type gets a message built from the formatted end date.
     */
    private suspend fun getAmazonSubscriptionStatusMessageText(
        subscriptionStatus: SubscriberState
    ) = when (subscriptionStatus) {
        is SubscriberState.NoSubscription -> ""
        is SubscriberState.InFreeTrial -> {
            // For example, a cancelled non-UQ trial produces the free-trial-cancelled text with
            // this trial end date. A trial that is not cancelled shows the free-trial period text
            // instead.
            val endDate = decodeTimestamp(subscriptionStatus.trialEndDate)
            if (subscriptionStatus.subscriptionType == PaymentMethod.UQ) {
                getUqStatusMessage()
            } else {
                if (subscriptionStatus.isCancelled) {
                    context.getString(
                        R.string.telasa_id_free_trial_cancelled_message,
                        endDate
                    )
                } else {
                    context.getString(R.string.telasa_id_free_trial_period_message, endDate)
                }
            }
        }
        is SubscriberState.InBillingCycle -> {
            // In the billing cycle the date comes from ongoingEndDate, not from a trial date. It
            // fills either the cancelled-during-cycle text or the next-billing text.
            val endDate = decodeTimestamp(subscriptionStatus.ongoingEndDate)
            if (subscriptionStatus.subscriptionType == PaymentMethod.UQ) {
                getUqStatusMessage()
            } else {
                if (subscriptionStatus.isCancelled) {
                    context.getString(
                        R.string.cancelled_during_billing_cycle_message,
                        endDate
                    )
                } else {
                    context.getString(R.string.telasa_id_next_billing_cycle_message, endDate)
                }
            }
        }
    }

    /**
     * Builds the main status line for Amazon. The payment method label is added only for
     * subscriptions that are not cancelled. A cancelled trial still reads as subscriber, while a
     * cancelled billing cycle reads as cancellation accepted.
     */
    private fun getAmazonSubscriptionStatusMessage(subscriptionStatus: SubscriberState) =
        when (subscriptionStatus) {
            is SubscriberState.NoSubscription -> {
                val accountStatus = context.getString(R.string.non_subscriber)
                buildSubscriptionStatus(accountStatus)
            }
            is SubscriberState.InFreeTrial -> {
                val accountStatus = context.getString(R.string.subscriber)
                val paymentMethod = if (!subscriptionStatus.isCancelled) {
                    context.getString(R.string.subscription_payment_method_amazon_iap)
                } else {
                    ""
                }
                buildSubscriptionStatus(accountStatus, paymentMethod)
            }
            is SubscriberState.InBillingCycle -> {
                if (subscriptionStatus.isCancelled) {
                    val accountStatus = context.getString(R.string.cancellation_accepted)
                    buildSubscriptionStatus(accountStatus, "")
                } else {
                    val accountStatus = context.getString(R.string.subscriber)
                    val paymentMethod =
                        context.getString(R.string.subscription_payment_method_amazon_iap)
                    buildSubscriptionStatus(accountStatus, paymentMethod)
                }
            }
        }

    /**
     * The email is the only format argument of the title resource.
     */
    private fun getOpenIdStatusTitle(userEmail: String) =
        context.getString(R.string.open_id_status_title, userEmail)

    /**
     * Unlike the Amazon path, here the status is fetched remotely before the email. A status
     * failure therefore returns before any email request is made. A null status with a Success
     * result gives the generic ErrorType.DEFAULT failure.
     */
    private suspend fun getOpenIdSubscriptionData(param: Params): ApiResult<SubscriptionItem, Exception> {
        // auVodId (kept in playlistId) is passed through unchanged as the OpenID userId.
        val userId = param.variableController.playlistId
        val postMessageResult = getOpenIDSubscriptionStatusUseCase.run(
            GetOpenIDSubscriptionStatusUseCase.Params(
                auVodId = userId,
                subscriptionId = param.subscriptionId
            )
        )
        val subscriptionStatus = when (postMessageResult) {
            is ApiResult.Failure -> {
                app.raltenia.playback.Logger.warn(
                    tagOf(),
                    "Fail to get subscription status: $postMessageResult"
                )
                return ApiResult.Failure(postMessageResult.error)
            }
            is ApiResult.Success -> {
                postMessageResult.data
            }
        } ?: return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
        // The payment method string is computed for every status. getOpenIdStatusDescription only
        // shows it for GMO_WEB subscriptions that are not cancelled.
        val paymentMethod = getGmoPaymentMethodStringUseCase.getPaymentMethodString(subscriptionStatus)
        val statusDescription = getOpenIdStatusDescription(subscriptionStatus, paymentMethod)
        val statusMessageText = getSubscriptionStatusMessageText(subscriptionStatus)
        // This uses the same email handling as the Amazon path: the error is passed upward on
        // Failure, and a null email gives the default error.
        val userEmail = when (val apiResult = getOpenIDUserEmailUseCase.run(Unit)) {
            is ApiResult.Failure -> {
                app.raltenia.playback.Logger.warn(
                    tagOf(),
                    "Fail to get subscriber email address: $apiResult"
                )
                return ApiResult.Failure(apiResult.error)
            }
            is ApiResult.Success -> {
                apiResult.data
            }
        } ?: return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))

        val statusTitle = getOpenIdStatusTitle(userEmail)
        return ApiResult.Success(
            SubscriptionItem.SubscriptionStatusItem(
                subscriptionStatus,
                statusTitle,
                statusDescription,
                statusMessageText
            )
        )
    }

    /**
     * Chooses the secondary line for an OpenID status. Unsubscribed gives an empty string, while
     * NoSubscription gives the account hold message, so the two states are shown differently.
     */
    private suspend fun getSubscriptionStatusMessageText(subscriptionStatus: SubscriptionState) =
        when (subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> ""
            is SubscriptionState.SubscriberInFreeTrial -> {
                val endDate = decodeTimestamp(subscriptionStatus.trialEndDate)
                if (subscriptionStatus.subscriptionType == PaymentMethod.UQ) {
                    getUqStatusMessage()
                } else {
                    // isRenewPeriod is checked before isCancelled. A cancelled subscription in its
                    // renew period therefore shows the delay message, not the cancellation date.
                    if (subscriptionStatus.isRenewPeriod) {
                        context.getString(R.string.open_id_gmo_delay_message)
                    } else if (subscriptionStatus.isCancelled) {
                        context.getString(
                            R.string.telasa_id_free_trial_cancelled_message,
                            endDate
                        )
                    } else {
                        context.getString(R.string.telasa_id_free_trial_period_message, endDate)
                    }
                }
            }
            is SubscriptionState.SubscriberInBillingCycle -> {
                val endDate = decodeTimestamp(subscriptionStatus.ongoingEndDate)
                // As in the trial branch, the UQ type takes priority over both the renew-period
                // and cancellation flags.
                if (subscriptionStatus.subscriptionType == PaymentMethod.UQ) {
                    getUqStatusMessage()
                } else {
                    if (subscriptionStatus.isRenewPeriod) {
                        context.getString(R.string.open_id_gmo_delay_message)
                    } else if (subscriptionStatus.isCancelled) {
                        context.getString(
                            R.string.cancelled_during_billing_cycle_message,
                            endDate
                        )
                    } else {
                        context.getString(R.string.telasa_id_next_billing_cycle_message, endDate)
                    }
                }
            }
            is SubscriptionState.NoSubscription -> {
                context.getString(R.string.open_id_account_hold_message)
            }
        }

    /**
     * Builds the main OpenID status line. Unsubscribed maps to non-subscriber and NoSubscription
     * maps to account hold, and neither has a payment method. The active states add the GMO
     * payment string only for GMO_WEB subscriptions that are not cancelled.
     */
    private fun getOpenIdStatusDescription(
        subscriptionStatus: SubscriptionState,
        paymentMethodString: String
    ) =
        when (subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> {
                val accountStatus = context.getString(R.string.non_subscriber)
                buildSubscriptionStatus(accountStatus)
            }
            is SubscriptionState.SubscriberInFreeTrial -> {
                val accountStatus = context.getString(R.string.subscriber)
                val paymentMethod =
                    if (subscriptionStatus.subscriptionType == PaymentMethod.GMO_WEB
                        && !subscriptionStatus.isCancelled
                    ) {
                        paymentMethodString
                    } else {
                        ""
                    }
                buildSubscriptionStatus(accountStatus, paymentMethod)
            }
            is SubscriptionState.SubscriberInBillingCycle -> {
                // Only the billing cycle swaps the account label for cancellation accepted when
                // cancelled. A cancelled free trial keeps the subscriber label.
                val accountStatus = if (subscriptionStatus.isCancelled) {
                    context.getString(R.string.cancellation_accepted)
                } else {
                    context.getString(R.string.subscriber)
                }
                val paymentMethod =
                    if (subscriptionStatus.subscriptionType == PaymentMethod.GMO_WEB
                        && !subscriptionStatus.isCancelled
                    ) {
                        paymentMethodString
                    } else {
                        ""
                    }
                buildSubscriptionStatus(accountStatus, paymentMethod)
            }
            is SubscriptionState.NoSubscription -> {
                val accountStatus = context.getString(R.string.account_hold)
                buildSubscriptionStatus(accountStatus)
            }
        }

    /**
     * Formats three arguments into one resource: the fixed account type label, the status text and
     * the payment method text, which defaults to empty. For example, an active Amazon billing
     * cycle passes the subscriber label and the Amazon IAP label.
     */
    private fun buildSubscriptionStatus(
        statusText: String,
        paymentMethodString: String = ""
    ) = context.getString(
        R.string.subscription_status_with_account_type_and_payment_method,
        context.getString(R.string.account_type_telasa_id), statusText, paymentMethodString
    )

    /**
     * The UQ message takes no format arguments, so it never shows an end date.
     */
    private fun getUqStatusMessage() = context.getString(R.string.telasa_id_uq_status_message)
}
