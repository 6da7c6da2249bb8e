/*
 * Maps the billing library's integer purchase state onto three singleton cases, so callers can
 * match exhaustively on a sealed type.
 */
package billing2

import com.android.billingclient.api.Purchase

sealed class PurchaseState {
    object Purchased : PurchaseState()
    object Unspecified : PurchaseState()
    object Pending : PurchaseState()

    companion object {
        internal fun fromResponseCode(purchaseState: Int): PurchaseState {
            // Any other code falls to Unspecified.
            return when (purchaseState) {
                Purchase.PurchaseState.PURCHASED -> { Purchased }
                Purchase.PurchaseState.PENDING -> { Pending }
                else -> { Unspecified }
            }
        }
    }
}
