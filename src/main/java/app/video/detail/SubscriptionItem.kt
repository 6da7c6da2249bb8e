/*
 * Models subscription entries as a sealed class that shares three display strings.
 * SubscriptionStatusItem reads a SubscriptionState to work out the payment action, resumability,
 * whether payment is UQ and the suspended flag. PaymentStatusItem flags a payment issue from a
 * SubscriberState, and SubscriberItem only stores two flags.
 */
package app.video.detail

import app.externalapps.PaymentMethod
import app.subscription.PaymentMethod as PaymentMethodInfo
import app.subscription.SubscriberState

sealed class SubscriptionItem(
    val idTitle: String,
    val subscriptionStatus: String,
    val subscriptionMeta: String
) {

    class SubscriptionStatusItem(
        val status: SubscriptionState,
        idTitle: String,
        subscriptionStatus: String,
        subscriptionMeta: String
    ) : SubscriptionItem(idTitle, subscriptionStatus, subscriptionMeta) {

        val subscribable: Boolean

        /**
         * Unsubscribed gives Subscribe and NoSubscription gives UpdatePayment; a free-trial or
         * billing-cycle subscriber gives Resume when cancelled, otherwise NoAction. With no else
         * branch, a new state subtype needs its own branch here.
         */
        fun getAction(): PaymentAction {
            return when (status) {
                is SubscriptionState.Unsubscribed -> PaymentAction.Subscribe
                is SubscriptionState.SubscriberInFreeTrial -> if (status.isCancelled) PaymentAction.Resume else PaymentAction.NoAction
                is SubscriptionState.SubscriberInBillingCycle -> if (status.isCancelled) PaymentAction.Resume else PaymentAction.NoAction
                is SubscriptionState.NoSubscription -> PaymentAction.UpdatePayment
            }
        }

        /**
         * Returns isRenewPeriod for free-trial or billing-cycle subscribers and false for every
         * other state.
         */
        fun isResumable(): Boolean {
            return when (status) {
                is SubscriptionState.SubscriberInFreeTrial -> status.isRenewPeriod
                is SubscriptionState.SubscriberInBillingCycle -> status.isRenewPeriod
                else -> false
            }
        }

        /**
         * States that have no subscriptionType give false.
         */
        fun isUqPayment(): Boolean {
            return when (status) {
                is SubscriptionState.SubscriberInFreeTrial -> status.subscriptionType == PaymentMethod.UQ
                is SubscriptionState.SubscriberInBillingCycle -> status.subscriptionType == PaymentMethod.UQ
                else -> false
            }
        }

        /**
         * Because && binds tighter than ||, this is true for a free-trial or billing-cycle
         * subscriber whose isCancelled is false.
         */
        fun isSuspended(): Boolean {
            return status is SubscriptionState.SubscriberInBillingCycle && !status.isCancelled ||
                    status is SubscriptionState.SubscriberInFreeTrial && !status.isCancelled
        }

        /**
         * This is computed once, and status is a val, so the two never drift apart.
         */
        init {
            subscribable = status is SubscriptionState.Unsubscribed
        }

        enum class PaymentAction { Subscribe, Resume, UpdatePayment, NoAction }
    }

    class SubscriberItem(
        idTitle: String,
        subscriptionStatus: String,
        subscriptionMeta: String,
        val isSubscriber: Boolean,
        val isUnsubscribedWithoutFreeTrial: Boolean
    ) :
        SubscriptionItem(idTitle, subscriptionStatus, subscriptionMeta)

    class PaymentStatusItem(
        val status: SubscriberState,
        idTitle: String,
        subscriptionStatus: String,
        subscriptionMeta: String,
        paymentMethod: PaymentMethodInfo = PaymentMethodInfo(false, true, null, null)
    ) : SubscriptionItem(idTitle, subscriptionStatus, subscriptionMeta) {

        /**
         * Re-evaluated on each read, this applies the same rule as isSuspended to a
         * SubscriberState.
         */
        val isPaymentIssue: Boolean
            get() = status is SubscriberState.InBillingCycle && !status.isCancelled ||
                status is SubscriberState.InFreeTrial && !status.isCancelled
    }
}
