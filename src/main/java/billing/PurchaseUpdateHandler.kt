/*
 * Receives purchase updates from the billing client and completes the single purchase that
 * launchBillingFlow registered through startPurchase. startPurchase stores the continuation and
 * the product detail being bought. onPurchasesUpdated resumes that continuation and then clears
 * both fields, so each launch gets at most one answer from this path.
 */
package billing

import billing2.GooglePurchaseRecord
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import app.coroutine.resumeSafely
import app.flow.Destination.ActionDestination
import app.flow.Result
import kotlinx.coroutines.CancellableContinuation
import jc.GoogleProductDetail
import jc.GoogleSkuDetail
import jc.ProductDetail

class PurchaseUpdateHandler :
    PurchasesUpdatedListener {

    var continuation: CancellableContinuation<Result<GooglePurchaseRecord, ActionDestination>>? = null
    var pendingSku: ProductDetail? = null

    override fun onPurchasesUpdated(result: BillingResult, records: MutableList<Purchase>?) {
        when (result.responseCode) {
            // OK succeeds only if a returned purchase matches pendingSku; with no match, no
            // pending product or a null list, it fails with SearchAction.
            BillingClient.BillingResponseCode.OK -> findMatchingPurchase(records)?.let {
                continuation?.resumeSafely(
                    Result.Success(
                        GooglePurchaseRecord.fromSkuPurchase(it)
                    )
                )
            } ?: continuation?.resumeSafely(Result.Failure(ActionDestination.SearchAction))
            BillingClient.BillingResponseCode.USER_CANCELED -> continuation?.resumeSafely(
                Result.Failure(ActionDestination.OpenAction)
            )
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> continuation?.resumeSafely(
                Result.Failure(ActionDestination.ShareAction)
            )
            else -> continuation?.resumeSafely(Result.Failure(ActionDestination.SearchAction))
        }
        continuation = null
        pendingSku = null
    }

    fun startPurchase(
        cont: CancellableContinuation<Result<GooglePurchaseRecord, ActionDestination>>,
        sku: ProductDetail
    ) {
        // fail any purchase that is still waiting for its result
        cancelPending()
        pendingSku = sku
        continuation = cont
    }

    /**
     * Fails the waiting caller with SignInAction but leaves both fields set; startPurchase
     * overwrites them right after.
     */
    fun cancelPending() {
        continuation?.resumeSafely(Result.Failure(ActionDestination.SignInAction))
    }

    /**
     * Returns the first match. For example, a pending GoogleProductDetail with productId p,
     * checked against purchases whose products are [q] and [p, r], returns the second purchase; a
     * GoogleSkuDetail is compared against each purchase's skus instead.
     */
    fun findMatchingPurchase(purchased: List<Purchase>?) : Purchase? {
        val pending = pendingSku ?: return null
        return purchased?.firstOrNull {
            when (pending) {
                is GoogleSkuDetail -> it.skus.contains(pending.sku)
                is GoogleProductDetail -> it.products.contains(pending.productId)
            }
        }
    }
}
