package billing.usecase

import android.app.Activity
import app.content2.ApiResult
import app.flow.Destination
import app.flow.Result
import billing.GoogleBillingManager
import billing2.GooglePurchaseRecord
import kotlinx.coroutines.CoroutineDispatcher
import jc.ProductDetail
import usecase.UseCase

/**
 * Launches the Google billing flow for the product given in [Params].
 *
 * @property defaultDispatcher The CoroutineDispatcher to use for switching between threads.
 */
class BillingWithGoogleUseCase(
    private val defaultDispatcher: CoroutineDispatcher,
) : UseCase<BillingWithGoogleUseCase.Params, ApiResult<GooglePurchaseRecord, Destination.ActionDestination>>(defaultDispatcher) {
    override suspend fun runInternal(param: Params): ApiResult<GooglePurchaseRecord, Destination.ActionDestination> {
        // Both the manager and the activity come from Params, so this use case keeps no billing
        // state between calls.
        val purchaseResult = param.googleBillingManager.launchBillingFlow(param.activity, param.skuOrProductDetail)
        // Success carries the purchase record, and a failure passes the manager's
        // ActionDestination through unchanged, so the error type here is a destination rather than
        // an Exception.
        return when(purchaseResult) {
            is Result.Success -> ApiResult.Success(purchaseResult.data)
            is Result.Failure -> ApiResult.Failure(purchaseResult.error)
        }
    }

    /**
     * Parameters for [BillingWithGoogleUseCase].
     */
    data class Params(
        /**
         * The GoogleBillingManager instance used to handle billing operations.
         */
        val googleBillingManager: GoogleBillingManager,

        /**
         * The activity to launch the billing flow.
         */
        val activity: Activity,

        /**
         * The SKU or ProductDetail to be purchased.
         */
        val skuOrProductDetail: ProductDetail
    )
}
