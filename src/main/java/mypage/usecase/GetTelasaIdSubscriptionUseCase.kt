/*
 * Builds the subscription item that shows a user's plan status, email and status message, returned
 * as an ApiResult. invoke picks one of two paths: the Amazon IAP path, if any subscription in the
 * user info is an Amazon IAP one, or else the open ID path, which queries the subscription status
 * service by auVodId. Each path turns its status into two strings, a status line and a dated
 * message, and then fetches the user's email. Any missing ID, null data or failed call becomes
 * ApiResult.Failure, and no partial item is ever returned. All text comes from Android string
 * resources through the injected Context.
 */
package mypage.usecase

import android.content.Context
import app.content2.ApiResult
import app.externalapps.PaymentMethod
import app.login.ErrorType
import app.player.setting.DateFormatUseCase
import app.player.setting.GetOpenIDSubscriptionStatusUseCase
import app.player.setting.UserEmailUseCase
import app.subscription.SubscriberState
import app.video.detail.SubscriptionItem
import app.video.detail.SubscriptionState
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.data.model.user.Subscription
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import app.raltenia.playback.Logger
import app.util2.tagOf

/**
 * The Context serves only to resolve string resources. The dependency named
 * getAmazonSubscriptionStatusUseCase is a SubscriptionStatusMapper, used only through toStatus to
 * turn a Subscription into a SubscriberState.
 */
class GetTelasaIdSubscriptionUseCase(
    private val context: Context,
    private val getOpenIDSubscriptionStatusUseCase: GetOpenIDSubscriptionStatusUseCase,
    private val getAmazonSubscriptionStatusUseCase: SubscriptionStatusMapper,
    private val getGmoPaymentMethodStringUseCase: GetGmoPaymentMethodStringUseCase,
    private val getOpenIDUserEmailUseCase: UserEmailUseCase,
    private val decodeOpenIDSubscriptionTimestampUseCase: DateFormatUseCase
) {

    /**
     * Both message builders use this to turn a trial end or billing end timestamp into the date
     * that fills their format string, so every dated message shares one format.
     */
    private suspend fun decodeOpenIdSubscriptionTimestamp(timestamp: Long): String {
        return decodeOpenIDSubscriptionTimestampUseCase
            .run(DateFormatUseCase.TimestampParams(timestamp))
    }

    suspend operator fun invoke(
        userInfoData: UserInfoData,
    ): ApiResult<SubscriptionItem, Exception> {
        // An Amazon IAP subscription takes priority over the open ID flow.
        val amazonSubscriptionStatusList =
            userInfoData.subscriptions.filter { subscription ->
                PaymentMethod.getType(subscription.subscriptionType) ==
                    PaymentMethod.AMAZON_IAP
            }

        // If the user has two Amazon IAP entries, only the first in list order is used. In the
        // Amazon path, subscriptions of other payment types are ignored entirely.
        return if (amazonSubscriptionStatusList.isEmpty()) {
            // No Amazon subscription, proceed with the open ID flow.
            getOpenIDSubscriptionData(userInfoData)
        } else {
            // Use the first Amazon subscription.
            getAmazonSubscriptionData(amazonSubscriptionStatusList.first())
        }
    }

    /**
     * The status line always has three format arguments: the account type, the status word and the
     * payment method. The payment method defaults to an empty string, so statuses with no method
     * shown still fill the third slot with "".
     */
    private fun buildSubscriptionStatusText(
        statusText: String,
        paymentMethodString: String = ""
    ): String {
        val accountTypeText = context.getString(R.string.account_type_telasa_id)
        return context.getString(
            R.string.subscription_status_with_account_type_and_payment_method,
            accountTypeText,
            statusText,
            paymentMethodString
        )
    }

    private suspend fun getAmazonSubscriptionData(
        subscription: Subscription
    ): ApiResult<SubscriptionItem, Exception> {
        // Mapping the Amazon subscription needs no network call and cannot fail here, so only the
        // email lookup below can turn this path into a Failure.
        val amazonSubscriptionStatus = getAmazonSubscriptionStatusUseCase.toStatus(subscription)

        when (
            val emailAddressResponse = getOpenIDUserEmailUseCase.run(Unit)
        ) {
            is ApiResult.Success -> {
                val email = emailAddressResponse.data
                // A successful lookup with a null email is still a failure, reported with the
                // default error message rather than an item with a blank email.
                if (email != null) {
                    return ApiResult.Success(
                        SubscriptionItem.PaymentStatusItem(
                            amazonSubscriptionStatus,
                            email,
                            buildAmazonSubscriptionStatusText(amazonSubscriptionStatus),
                            getAmazonSubscriptionStatusMessageText(amazonSubscriptionStatus)
                        )
                    )
                } else {
                    return ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
                }
            }
            is ApiResult.Failure -> {
                // The whole failure result is logged, and then its original error is passed to the
                // caller unchanged.
                Logger.error(tagOf(this), "Fail to get subscriber email address: $emailAddressResponse")
                return ApiResult.Failure((emailAddressResponse.error))
            }
        }
    }

    /**
     * The UQ message has no date argument. It replaces every dated trial or billing message for UQ
     * subscriptions.
     */
    private fun getUqStatusMessage(): String {
        return context.getString(R.string.telasa_id_uq_status_message)
    }

    private suspend fun getAmazonSubscriptionStatusMessageText(
        subscriptionStatus: SubscriberState
    ): String {
        // An Amazon NoSubscription gives an empty message. In both subscribed states, the date is
        // formatted before the UQ check, so formatting runs even when the UQ message discards it.
        return when (subscriptionStatus) {
            is SubscriberState.NoSubscription -> {
                ""
            }

            is SubscriberState.InFreeTrial -> {
                val date = decodeOpenIdSubscriptionTimestamp(subscriptionStatus.trialEndDate)
                when {
                    // The order of the branches matters: a cancelled UQ trial shows the UQ
                    // message, because the UQ check comes before isCancelled.
                    subscriptionStatus.subscriptionType == PaymentMethod.UQ ->
                        getUqStatusMessage()

                    subscriptionStatus.isCancelled ->
                        context.getString(R.string.telasa_id_free_trial_cancelled_message, date)
                    else ->
                        context.getString(R.string.telasa_id_free_trial_period_message, date)
                }
            }

            is SubscriberState.InBillingCycle -> {
                // The billing cycle uses ongoingEndDate, so a cancelled plan shows the date its
                // access ends and an active one shows its next billing date.
                val date = decodeOpenIdSubscriptionTimestamp(subscriptionStatus.ongoingEndDate)
                when {
                    subscriptionStatus.subscriptionType == PaymentMethod.UQ ->
                        getUqStatusMessage()

                    subscriptionStatus.isCancelled ->
                        context.getString(R.string.cancelled_during_billing_cycle_message, date)

                    else ->
                        context.getString(R.string.telasa_id_next_billing_cycle_message, date)
                }
            }
        }
    }

    private fun buildAmazonSubscriptionStatusText(subscriptionStatus: SubscriberState): String {
        return when (subscriptionStatus) {
            is SubscriberState.NoSubscription -> {
                buildSubscriptionStatusText(
                    context.getString(R.string.non_subscriber)
                )
            }

            is SubscriberState.InFreeTrial -> {
                // A free trial shows the Amazon IAP label only while it is not cancelled. A
                // cancelled trial still reads as "subscriber", with no payment method.
                buildSubscriptionStatusText(
                    context.getString(R.string.subscriber),
                    if (!subscriptionStatus.isCancelled) {
                        context.getString(R.string.subscription_payment_method_amazon_iap)
                    } else {
                        ""
                    }
                )
            }

            is SubscriberState.InBillingCycle -> {
                // A cancelled billing cycle changes the status word itself to
                // cancellation_accepted and drops the payment method.
                if (subscriptionStatus.isCancelled) {
                    buildSubscriptionStatusText(
                        context.getString(R.string.cancellation_accepted),
                        ""
                    )
                } else {
                    buildSubscriptionStatusText(
                        context.getString(R.string.subscriber),
                        context.getString(R.string.subscription_payment_method_amazon_iap)
                    )
                }
            }
        }
    }

    private suspend fun getOpenIDSubscriptionData(
        userInfoData: UserInfoData
    ): ApiResult<SubscriptionItem, Exception> {
        val auVodId = userInfoData.auVodId
        // Without an auVodId, the status query cannot be built, so this returns a Failure before
        // any call is made.
        if (auVodId == null) {
            return ApiResult.Failure(RuntimeException("auVodId is null."))
        }
        return when (
            val subscriptionStatusResponse =
                getOpenIDSubscriptionStatusUseCase.run(
                    GetOpenIDSubscriptionStatusUseCase.Params(
                        auVodId = auVodId,
                        subscriptionId = context.getString(R.string.telasa_subscription_sku),
                    )
                )
        ) {
            is ApiResult.Success -> {
                val subscriptionStatus = subscriptionStatusResponse.data
                // A successful response with null data counts as a failure with the default error
                // message.
                if (subscriptionStatus != null) {
                    // The payment method string is computed for every state, but
                    // buildOpenIdSubscriptionStatusText only shows it for GMO_WEB subscriptions
                    // that are not cancelled.
                    val paymentMethod = getGmoPaymentMethodStringUseCase.getPaymentMethodString(
                        subscriptionStatus
                    )
                    val subscriptionStatusText = buildOpenIdSubscriptionStatusText(
                        subscriptionStatus,
                        paymentMethod
                    )

                    val messageText = getSubscriptionStatusMessageText(subscriptionStatus)

                    // The email is requested only after a usable status arrives, so a status
                    // failure or null status never triggers the email call.
                    when (
                        val emailAddressResponse = getOpenIDUserEmailUseCase.run(Unit)
                    ){
                        is ApiResult.Success -> {
                            val email = emailAddressResponse.data
                            if (email != null) {
                                ApiResult.Success(
                                    SubscriptionItem.SubscriptionStatusItem(
                                        subscriptionStatus,
                                        email,
                                        subscriptionStatusText,
                                        messageText,
                                    )
                                )
                            } else {
                                ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
                            }
                        }
                        is ApiResult.Failure -> {
                            Logger.error(tagOf(this), "Fail to get subscriber email address: $emailAddressResponse")
                            ApiResult.Failure((emailAddressResponse.error))
                        }
                    }
                } else {
                    ApiResult.Failure(RuntimeException(ErrorType.DEFAULT.message))
                }
            }
            is ApiResult.Failure -> {
                Logger.error(tagOf(this), "Fail to get subscription status: $subscriptionStatusResponse")
                ApiResult.Failure((subscriptionStatusResponse.error))
            }
        }
    }

    private suspend fun getSubscriptionStatusMessageText(
        subscriptionStatus: SubscriptionState
    ): String {
        // This differs from the Amazon messages in two ways: an isRenewPeriod check that blanks
        // the message, and a NoSubscription state. Unsubscribed gives an empty message, while
        // NoSubscription gives the account hold message.
        return when (subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> {
                ""
            }

            is SubscriptionState.SubscriberInFreeTrial -> {
                val date = decodeOpenIdSubscriptionTimestamp(subscriptionStatus.trialEndDate)
                when {
                    subscriptionStatus.subscriptionType == PaymentMethod.UQ ->
                        getUqStatusMessage()

                    // isRenewPeriod is checked after UQ but before isCancelled. A cancelled trial
                    // in its renew period therefore shows no message, unless it is UQ.
                    subscriptionStatus.isRenewPeriod -> ""
                    subscriptionStatus.isCancelled ->
                        context.getString(R.string.telasa_id_free_trial_cancelled_message, date)

                    else ->
                        context.getString(R.string.telasa_id_free_trial_period_message, date)
                }
            }

            is SubscriptionState.SubscriberInBillingCycle -> {
                val date = decodeOpenIdSubscriptionTimestamp(subscriptionStatus.ongoingEndDate)
                when {
                    subscriptionStatus.subscriptionType == PaymentMethod.UQ ->
                        getUqStatusMessage()

                    // The same order holds in the billing cycle: UQ first, then renew period
                    // (empty), then cancelled, then the next billing date.
                    subscriptionStatus.isRenewPeriod -> ""

                    subscriptionStatus.isCancelled ->
                        context.getString(R.string.cancelled_during_billing_cycle_message, date)

                    else ->
                        context.getString(R.string.telasa_id_next_billing_cycle_message, date)
                }
            }

            is SubscriptionState.NoSubscription -> {
                context.getString(R.string.open_id_account_hold_message)
            }
        }
    }

    private fun buildOpenIdSubscriptionStatusText(
        subscriptionStatus: SubscriptionState,
        paymentMethodString: String,
    ): String {
        return when (subscriptionStatus) {
            is SubscriptionState.Unsubscribed -> {
                // Unsubscribed passes only the status word, so the payment method slot gets the
                // default empty string.
                buildSubscriptionStatusText(
                    context.getString(R.string.non_subscriber)
                )
            }

            is SubscriptionState.SubscriberInFreeTrial -> {
                // The payment method shows only when both conditions hold. For example, a UQ
                // trial, or a GMO_WEB trial that is cancelled, both get "" here.
                buildSubscriptionStatusText(
                    context.getString(R.string.subscriber),
                    if (subscriptionStatus.subscriptionType == PaymentMethod.GMO_WEB &&
                        !subscriptionStatus.isCancelled
                    ) {
                        paymentMethodString
                    } else {
                        ""
                    }
                )
            }

            is SubscriptionState.SubscriberInBillingCycle -> {
                // Here the status word depends on cancellation: cancellation_accepted if
                // cancelled, subscriber otherwise. The payment method follows the same GMO_WEB and
                // not-cancelled rule as the trial branch.
                buildSubscriptionStatusText(
                    if (subscriptionStatus.isCancelled) {
                        context.getString(R.string.cancellation_accepted)
                    } else {
                        context.getString(R.string.subscriber)
                    },
                    if (subscriptionStatus.subscriptionType == PaymentMethod.GMO_WEB &&
                        !subscriptionStatus.isCancelled
                    ) {
                        paymentMethodString
                    } else {
                        ""
                    }

                )
            }

            is SubscriptionState.NoSubscription -> {
                // NoSubscription is shown as account hold, matching the account hold message built
                // for the same state in getSubscriptionStatusMessageText.
                buildSubscriptionStatusText(
                    context.getString(R.string.account_hold)
                )
            }
        }
    }
}
