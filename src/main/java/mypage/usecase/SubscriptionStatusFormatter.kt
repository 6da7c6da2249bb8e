package mypage.usecase

import android.content.Context
import subscription.SubscriptionInfo
import app.content2.ApiResult
import app.di2.AppService
import app.di2.AppService.ServiceState2
import app.video.detail.SubscriptionItem
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserInfoData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Format subscription status information to display
 * case 1: Svod subscription is not available
 *      need to display as 'Non-Subscriber'
 *
 * case 2: Svod subscription is available and not cancelled
 *      need to display as 'Subscriber'
 *
 * case 3: Svod subscription is available and has been cancelled
 *      need to display the cancellation message and the expiry date underneath
 */

class SubscriptionStatusFormatter(
    private val context: Context,
    private val variableController: ServiceState2,
) {
    fun buildStatus(userInfoData: UserInfoData): ApiResult<SubscriptionItem, Exception> {
        val deviceId = variableController.deviceId
        // Without a device id the user is treated as logged out and nothing else is read.
        if (deviceId.isNullOrEmpty()) {
            return ApiResult.Failure(RuntimeException("User need to log in."))
        }

        val auOneId = userInfoData.auOneId ?: return ApiResult.Failure(RuntimeException("auOneId is null."))
        var revokeAvailability = false
        // Holds one of three things: an empty String, a string resource id, or the subscription
        // entry itself. The branch taken at the end depends on which one it holds.
        var userStatus: Any = ""

        // spp uses type 5 entries and takes the last one.
        val spp = with(AppService.hasValidEntry(5, variableController)) {
            if(this) {
                // The last spp entry decides the status; none leaves it empty
                with(variableController.entries.lastOrNull { it.type == 5 } ) {
                    when(this?.status) {
                        null -> ""
                        // Statuses 0 and 2 count as subscribed; any other status does not.
                        0,2 -> {
                            context.getString(R.string.spp_subscriber)
                        } else -> {
                            context.getString(R.string.spp_non_subscriber)
                        }
                    }
                }
            } else {
                context.getString(R.string.spp_non_subscriber) // no spp entry so the default
            }
        }

        // The main subscription uses type 1 entries and takes the first one. The result is true
        // whenever a valid type 1 entry exists, even if no matching entry is found.
        val subscriberStatus = with(AppService.hasValidEntry(1, variableController)) {
            if (this) {
                with(variableController.entries.firstOrNull { it.type == 1 }) {
                    when(this) {
                        null -> {
                            userStatus = ""
                            true
                        }
                        else -> {
                            userStatus = when (this.status) {
                                0, 2 -> {
                                    R.string.subscriber
                                }

                                else -> {
                                    // Any status other than 0 or 2 marks the subscription as going
                                    // to be revoked and keeps the entry, so the cancellation text
                                    // can show its expiry.
                                    revokeAvailability = true
                                    this
                                }
                            }
                            true
                        }
                    }
                }
            } else {
                userStatus = R.string.non_subscriber
                false
            }
        }
        // An Int here is a string resource id; an empty String passes through as an empty name.
        val subscribtionName = when(userStatus) {
            is String -> userStatus
            is Int -> formatAccountStatus(context.getString(userStatus))
            else -> userStatus.let {
                // Relies on the stored entry being a SubscriptionInfo; the cast throws otherwise.
                formatCancellation(it as SubscriptionInfo)
            }
        }

        return ApiResult.Success(
            SubscriptionItem.SubscriberItem(
                idTitle = auOneId,
                // subscriptionName = string name of subItem(check SubscriptionItem)
                subscriptionStatus = subscribtionName,

                // sppStatus = string name (check SubscriptionItem)
                subscriptionMeta = spp,

                isSubscriber = subscriberStatus,
                isUnsubscribedWithoutFreeTrial = revokeAvailability)
            )
    }

    /**
     * Combine the different part of user status.
     * used to create subscriptionName value at SubscriptionItem
     */
    fun formatAccountStatus(statusText: String): String {
        // The third format argument is always empty.
        return context.getString(
            R.string.subscription_status_with_account_type_and_payment_method,
            context.getString(R.string.account_type_au_id),
            statusText,
            ""
        )
    }

    /**
     * Builds the status text of a cancelled subscription: the account status for the
     * cancellation, followed by the expiry date on the next line.
     */
    fun formatCancellation(subscription: SubscriptionInfo): String {
        val cancelledUserStatus = formatAccountStatus(context.getString(R.string.cancellation_accepted))

        // expiresAt is read as epoch milliseconds and shown in the device's default locale.
        val expiredDate = context.getString(R.string.cancelled_during_billing_cycle_message,
            SimpleDateFormat(
                context.getString(R.string.date_yyyy_mm_dd_hh_mm), Locale.getDefault()
            ).format(Date(subscription.expiresAt))
        )

        // The cancellation status and the expiry line are joined on two lines.
        return "$cancelledUserStatus\n$expiredDate"
    }
}
