/*
 * Builds the subscriber row from a service state, returning null when no token is present.
 * Otherwise it derives a title from the channel id, a subscription text from type 1 entries and an
 * SPP label from type 5 entries. These are packed, with the subscribed and cancelled flags, into a
 * SubscriptionItem.SubscriberItem. buildStatusText and buildCancelledText wrap status words in the
 * shared account-type template.
 */
package app.player.setting

import android.content.Context
import app.api.request.TokenRequest
import app.di2.AppService
import subscription.SubscriptionInfo
import app.video.detail.SubscriptionItem
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubscriptionStatusUseCase(
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<SubscriptionStatusUseCase.Params?, SubscriptionItem?>(defaultDispatcher) {

    override suspend fun execute(param: Params?): SubscriptionItem? {
        if (TokenRequest.isTokenMissing()) return null

        // param is forced non-null only after the token check, so a null param throws only when a
        // token is present.
        val title =
            context.getString(R.string.subscription_status_title, param!!.variableController.channelId)

        val hasSubscription = AppService.hasValidEntry(
            1,
            param.variableController
        )

        val isCancelled: Boolean
        val status: String
        val subscription: String
        if (hasSubscription) {
            // If no type 1 entry is found, status and subscription are both empty and the row is
            // not marked cancelled.
            val subState = param.variableController.entries.firstOrNull {
                it.type == 1
            }
            when {
                subState == null -> {
                    status = ""
                    isCancelled = false
                }

                // Statuses 0 and 2 count as active. Any other status, for example 1, is shown as
                // cancelled with its expiry date.
                subState.status == 0 ||
                        subState.status == 2 -> {
                    val statusString = context.getString(R.string.subscriber)
                    status = buildStatusText(statusString)
                    isCancelled = false
                }

                else -> {
                    status = buildCancelledText(subState)
                    isCancelled = true
                }
            }
            // When subscribed, the subscription text is the status already built. Otherwise it is
            // the non-subscriber word wrapped by buildStatusText.
            subscription = status
        } else {
            status = context.getString(R.string.non_subscriber)
            isCancelled = false
            subscription = buildStatusText(status)
        }

        val hasSPP = AppService.hasValidEntry(
            5,
            param.variableController
        )

        // The last SPP entry in the list decides the label
        val sppStatus = if (hasSPP) {
            // Statuses 0 and 2 again mean subscribed. If no type 5 entry is found, the label falls
            // back to an empty string.
            val sppStateText = param.variableController.entries.lastOrNull {
                it.type == 5
            }?.let {
                if (it.status == 0 ||
                    it.status == 2
                ) {
                    context.getString(R.string.spp_subscriber)
                } else {
                    context.getString(R.string.spp_non_subscriber)
                }
            }
            sppStateText ?: ""
        } else {
            context.getString(R.string.spp_non_subscriber)
        }

        return SubscriptionItem.SubscriberItem(
            title,
            subscription,
            sppStatus,
            hasSubscription,
            isCancelled,
        )
    }

    /**
     * Fills the template with the account type string, the given status text and an empty third
     * argument.
     */
    fun buildStatusText(statusText: String): String {
        return context.getString(
            R.string.subscription_status_with_account_type_and_payment_method,
            context.getString(R.string.account_type_au_id),
            statusText, ""
        )
    }

    fun buildCancelledText(
        subscription: SubscriptionInfo,
    ): String {
        val status = buildStatusText(context.getString(R.string.cancellation_accepted))
        val date =
            SimpleDateFormat(context.getString(R.string.date_yyyy_mm_dd_hh_mm), Locale.getDefault())
        val cancelledText = context.getString(
            R.string.cancelled_during_billing_cycle_message,
            date.format(Date(subscription.expiresAt))
        )

        return "$status\n$cancelledText"
    }

    data class Params(
        val variableController: AppService.ServiceState2
    )
}
