/*
 * Represents subscription status as four closed cases: two plain singletons and two data cases,
 * each carrying an end timestamp, cancellation and renewal flags, and a PaymentMethod.
 */
package app.video.detail

import app.externalapps.PaymentMethod

sealed class SubscriptionState {
    object NoSubscription : SubscriptionState()

    object Unsubscribed : SubscriptionState()

    data class SubscriberInFreeTrial(
        val trialEndDate: Long,
        val isCancelled: Boolean,
        val isRenewPeriod: Boolean,
        val subscriptionType: PaymentMethod,
    ) : SubscriptionState()

    data class SubscriberInBillingCycle(
        val ongoingEndDate: Long,
        val isCancelled: Boolean,
        val isRenewPeriod: Boolean,
        val subscriptionType: PaymentMethod,
    ) : SubscriptionState()
}
