/*
 * Builds the subscription status item for an OpenID account from user info. It reads auVodId and
 * asks GetOpenIDSubscriptionStatusUseCase for the state of the SKU held in string resources. That
 * state becomes a label and a message, then the user's email is fetched and all of it is packed
 * into SubscriptionItem.SubscriptionStatusItem. The email is requested only after the status
 * succeeds, and any failure or missing data ends the flow with ApiResult.Failure. Every label goes
 * through formatStatusWithAccountType, so all labels share one template.
 */
package mypage.usecase

import android.content.Context
import com.lanretix.android.raltenia.R
import app.content2.ApiResult
import app.login.ErrorType
import app.player.setting.DateFormatUseCase
import app.player.setting.GetOpenIDSubscriptionStatusUseCase
import app.player.setting.UserEmailUseCase
import app.video.detail.SubscriptionItem
import app.video.detail.SubscriptionState
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import app.raltenia.playback.Logger
import app.util2.tagOf

class GetOpenIdSubscriptionUseCase(
    private val context: Context,
    private val getOpenIDSubscriptionStatusUseCase: GetOpenIDSubscriptionStatusUseCase,
    private val getOpenIDUserEmailUseCase: UserEmailUseCase,
    private val decodeOpenIDSubscriptionTimestampUseCase: DateFormatUseCase,
) {
    /**
     * Delegates to DateFormatUseCase, so the output format of the end date is whatever that use
     * case produces.
     */
    private suspend fun decodeSubscriptionTimestamp(timestamp: Long): String {
        return decodeOpenIDSubscriptionTimestampUseCase.run(DateFormatUseCase.TimestampParams(timestamp))
    }

    /**
     * Gives the secondary text. Unsubscribed, and either subscriber state during a renew period,
     * yield an empty string, so no meta text is shown for them.
     */
    private suspend fun getSubscriptionStatusMessageText(
        subscriptionStatus: SubscriptionState,
    ): String = when (subscriptionStatus) {
        is SubscriptionState.Unsubscribed -> {
            ""
        }
        is SubscriptionState.NoSubscription -> {
            context.getString(R.string.open_id_account_hold_message)
        }
        is SubscriptionState.SubscriberInFreeTrial -> {
            // The date is formatted before the branch, even when a renew period discards it.
            val decodedTimestamp = decodeSubscriptionTimestamp(subscriptionStatus.trialEndDate)
            // isRenewPeriod is checked first, so a cancelled trial in a renew period still yields
            // an empty string.
            if (subscriptionStatus.isRenewPeriod) {
                ""
            } else if (subscriptionStatus.isCancelled) {
                context.getString(R.string.open_id_free_trial_cancelled_message, decodedTimestamp)
            } else {
                context.getString(R.string.open_id_free_trial_period_message, decodedTimestamp)
            }
        }
        is SubscriptionState.SubscriberInBillingCycle -> {
            // Same precedence as the trial branch, but it formats ongoingEndDate instead of
            // trialEndDate.
            val decodedTimestamp = decodeSubscriptionTimestamp(subscriptionStatus.ongoingEndDate)
            if (subscriptionStatus.isRenewPeriod) {
                ""
            } else if (subscriptionStatus.isCancelled) {
                context.getString(R.string.cancelled_during_billing_cycle_message, decodedTimestamp)
            } else {
                context.getString(R.string.open_id_next_billing_cycle_message, decodedTimestamp)
            }
        }
    }

    /**
     * Only the billing-cycle state checks isCancelled, so a cancelled free trial is still labelled
     * subscriber.
     */
    fun getSubscriptionStatusLabel(
        subscriptionStatus: SubscriptionState,
    ): String = when (subscriptionStatus) {
        is SubscriptionState.Unsubscribed -> {
            formatStatusWithAccountType(context.getString(R.string.non_subscriber))
        }
        is SubscriptionState.SubscriberInFreeTrial -> {
            formatStatusWithAccountType(context.getString(R.string.subscriber))
        }
        is SubscriptionState.SubscriberInBillingCycle -> {
            if (subscriptionStatus.isCancelled) {
                formatStatusWithAccountType(context.getString(R.string.cancellation_accepted))
            } else {
                formatStatusWithAccountType(context.getString(R.string.subscriber))
            }
        }
        is SubscriptionState.NoSubscription -> {
            formatStatusWithAccountType(context.getString(R.string.account_hold))
        }
    }

    suspend operator fun invoke(
        userInfoData: UserInfoData,
    ): ApiResult<SubscriptionItem, Exception> {
        // A null auVodId fails at once, before any status request is made.
        val auVodId = userInfoData.auVodId
            ?: return ApiResult.Failure(RuntimeException("auVodId is null."))
        val subscriptionSku = context.getString(R.string.telasa_subscription_sku)
        val getStatusResult =
            getOpenIDSubscriptionStatusUseCase.run(
                GetOpenIDSubscriptionStatusUseCase.Params(auVodId, subscriptionSku),
            )

        // The failure is logged, and its original error is passed on unchanged.
        if (getStatusResult is ApiResult.Failure) {
            Logger.error(tagOf(this), "Fail to get subscription status: $getStatusResult")
            return ApiResult.Failure(getStatusResult.error)
        }

        // A result that is neither Failure nor Success with non-null data becomes a generic
        // failure carrying ErrorType.DEFAULT's message.
        val subscriptionStatus = (getStatusResult as? ApiResult.Success)?.data
            ?: return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
        // Label and message are built before the email request, so an email failure discards them.
        val subscriptionStatusLabel = getSubscriptionStatusLabel(subscriptionStatus)
        val subscriptionStatusMessageText = getSubscriptionStatusMessageText(subscriptionStatus)

        // The email lookup takes Unit and does not depend on userInfoData.
        val getSubscriberEmailAddressResult = getOpenIDUserEmailUseCase.run(Unit)

        if (getSubscriberEmailAddressResult is ApiResult.Failure) {
            Logger.error(tagOf(this), "Fail to get subscriber email address: $getSubscriberEmailAddressResult")
            return ApiResult.Failure(getSubscriberEmailAddressResult.error)
        }

        // Uses the same generic fallback as the status result.
        val emailAddress = (getSubscriberEmailAddressResult as? ApiResult.Success)?.data
            ?: return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))

        return ApiResult.Success(
            SubscriptionItem.SubscriptionStatusItem(
                status = subscriptionStatus,
                idTitle = emailAddress,
                subscriptionStatus = subscriptionStatusLabel,
                subscriptionMeta = subscriptionStatusMessageText,
            ),
        )
    }

    /**
     * Fills the shared template with the OpenID account type and statusText, passing an empty
     * third argument so the payment-method slot is blank. For Unsubscribed, for example,
     * statusText is the non_subscriber string.
     */
    fun formatStatusWithAccountType(statusText: String): String {
        return context.getString(
            R.string.subscription_status_with_account_type_and_payment_method,
            context.getString(R.string.account_type_open_id),
            statusText,
            "",
        )
    }
}
