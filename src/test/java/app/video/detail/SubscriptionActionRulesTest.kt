/*
 * Checks what SubscriptionStatusItem derives from a SubscriptionState: the PaymentAction from
 * getAction and the subscribable, isSuspended, isResumable and isUqPayment flags. The helper item
 * fixes the id and texts, so only the state varies, and the states cover unsubscribed, no
 * subscription and both subscriber kinds with different payment methods.
 */
package app.video.detail

import app.externalapps.PaymentMethod
import app.video.detail.SubscriptionItem.SubscriptionStatusItem
import app.video.detail.SubscriptionItem.SubscriptionStatusItem.PaymentAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the my page and settings subscribe / resume / unsubscribe / update-payment rows rest on. */
class SubscriptionActionRulesTest {

    private fun item(state: SubscriptionState) = SubscriptionStatusItem(state, "id", "status", "meta")

    @Test
    fun eachStatusOffersItsOwnAction() {
        val unpaid = item(SubscriptionState.Unsubscribed)
        assertEquals(PaymentAction.Subscribe, unpaid.getAction())
        assertTrue(unpaid.subscribable)
        assertFalse(unpaid.isSuspended())

        val trial = item(SubscriptionState.SubscriberInFreeTrial(1L, false, false, PaymentMethod.IAB))
        assertEquals(PaymentAction.NoAction, trial.getAction())
        assertTrue(trial.isSuspended()) // an ongoing subscription may be unsubscribed
        assertFalse(trial.subscribable)

        // With its second argument true, this billing-cycle item must offer Resume and report
        // isSuspended false, unlike the trial item above.
        val cancelled = item(SubscriptionState.SubscriberInBillingCycle(1L, true, false, PaymentMethod.GMO_WEB))
        assertEquals(PaymentAction.Resume, cancelled.getAction())
        assertFalse(cancelled.isSuspended())

        // account hold is reported as NoSubscription: the payment method must be updated
        assertEquals(PaymentAction.UpdatePayment, item(SubscriptionState.NoSubscription).getAction())
    }

    @Test
    fun renewPeriodAndUqPaymentAreFlaggedOnSubscribersOnly() {
        // Only the third argument is true here, and isResumable is expected to be true; for
        // Unsubscribed it stays false.
        assertTrue(item(SubscriptionState.SubscriberInBillingCycle(1L, false, true, PaymentMethod.IAB)).isResumable())
        assertTrue(item(SubscriptionState.SubscriberInFreeTrial(1L, false, false, PaymentMethod.UQ)).isUqPayment())
        assertFalse(item(SubscriptionState.Unsubscribed).isResumable())
        assertFalse(item(SubscriptionState.NoSubscription).isUqPayment())
    }
}
