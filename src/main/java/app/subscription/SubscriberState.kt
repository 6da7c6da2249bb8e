/*
 * Models a subscriber as unsubscribed, in a free trial, or in a paid billing cycle.
 */
package app.subscription

import app.externalapps.PaymentMethod as SubscriptionType

sealed class SubscriberState {

    object NoSubscription: SubscriberState()

    /**
     * SubscriptionType here is app.externalapps.PaymentMethod through the import alias, not this
     * package's PaymentMethod.
     */
    data class InFreeTrial(
        val trialEndDate: Long,
        val isCancelled: Boolean,
        val subscriptionType: SubscriptionType): SubscriberState()

    data class InBillingCycle(
        val ongoingEndDate: Long,
        val isCancelled: Boolean,
        val subscriptionType: SubscriptionType): SubscriberState()
}
