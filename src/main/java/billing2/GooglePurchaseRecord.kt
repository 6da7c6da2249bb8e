/*
 * Turns a Play Billing Purchase into an immutable record of its product IDs, order ID, token and
 * state. The raw integer state is mapped through PurchaseState.fromResponseCode. The two factories
 * differ only in which product list they read from the Purchase.
 */
package billing2

import com.android.billingclient.api.Purchase

data class GooglePurchaseRecord(
    val skusOrProducts: List<String>,
    val orderId: String?,
    val purchaseToken: String,
    val purchaseState: PurchaseState
) {
    companion object {
        internal fun fromPurchase(purchase: Purchase): GooglePurchaseRecord {
            val skus = purchase.products
            val orderId = purchase.orderId
            val purchaseToken = purchase.purchaseToken
            // PURCHASED and PENDING map to their own cases; every other code becomes Unspecified.
            val purchaseState = PurchaseState.fromResponseCode(purchase.purchaseState)

            return GooglePurchaseRecord(
                skus, orderId, purchaseToken, purchaseState
            )
        }

        /**
         * Same as fromPurchase, except the product IDs come from purchase.skus instead of
         * purchase.products; every other field is copied the same way.
         */
        internal fun fromSkuPurchase(purchase: Purchase): GooglePurchaseRecord {
            val skus = purchase.skus
            val orderId = purchase.orderId
            val purchaseToken = purchase.purchaseToken
            val purchaseState = PurchaseState.fromResponseCode(purchase.purchaseState)

            return GooglePurchaseRecord(
                skus, orderId, purchaseToken, purchaseState
            )
        }
    }
}
