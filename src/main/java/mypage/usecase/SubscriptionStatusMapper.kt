/*
 * Maps a subscription's status string to a SubscriberState. The "trial" and "ongoing" statuses
 * keep the expiry, the cancellation flag and the payment method, and any other status means no
 * subscription.
 */
package mypage.usecase

import app.externalapps.PaymentMethod
import app.subscription.SubscriberState
import com.lanretix.android.raltenia.feature.mypage.data.model.user.Subscription

class SubscriptionStatusMapper {
    suspend fun toStatus(subscription: Subscription): SubscriberState {
        // Matching is exact and case-sensitive, so for example "Trial" maps to NoSubscription.
        return when(subscription.status) {
            "trial" -> SubscriberState.InFreeTrial(
                subscription.expiresAt,
                subscription.hadCancelled,
                PaymentMethod.getType(subscription.subscriptionType)
            )

            "ongoing" -> SubscriberState.InBillingCycle(
                subscription.expiresAt,
                subscription.hadCancelled,
                PaymentMethod.getType(subscription.subscriptionType)
            )

            else -> SubscriberState.NoSubscription
        }
    }
}
