package app.subscription

import app.externalapps.SubscriptionType

/**
 * A cancelled trial or billing cycle keeps its state and end date.
 */
sealed class SubscriberState {

    object NoSubscription: SubscriberState()

    data class SubscriberInFreeTrial(
        val trialEndDate: Long,
        val isCancelled: Boolean,
        val subscriptionType: SubscriptionType): SubscriberState()

    data class SubscriberInBillingCycle(
        val ongoingEndDate: Long,
        val isCancelled: Boolean,
        val subscriptionType: SubscriptionType): SubscriberState()
}
