/*
 * Wraps one Play Billing client and turns its callback calls into suspending functions, each
 * resuming with a Result whose failure side is a navigation destination. startConnection must run
 * first, because the query and launch calls fail at once while the client is null. The query calls
 * read the client's feature-support code and choose between two listener variants: one builds
 * GoogleSkuDetail or sku-based purchase records, the other GoogleProductDetail or product-based
 * ones. launchBillingFlow only starts the purchase. Its continuation goes to the
 * PurchaseUpdateHandler passed in, which the client also uses as its purchase listener and which
 * resumes it later.
 */
package billing

import android.app.Activity
import android.content.Context
import billing2.GooglePurchaseRecord
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import app.coroutine.resumeSafely
import app.flow.Destination.ActionDestination
import app.flow.Destination.DialogDestination
import app.flow.Destination.ScreenDestination
import app.flow.Destination.SheetDestination
import app.flow.Result
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.raltenia.playback.Logger
import jc.GoogleProductDetail
import jc.GoogleSkuDetail
import jc.ProductDetail
import jc.ProductType
import app.util2.tagOf

/**
 * The handler is both registered as the client's purchase listener and given each launched
 * purchase's continuation, so a purchase result can only reach its caller because these are the
 * same instance.
 */
class GoogleBillingManager(private val googlePurchaseUpdatedListener: PurchaseUpdateHandler) {

    /**
     * Null until the first startConnection; later calls reuse this instance instead of building a
     * new one.
     */
    private var client: BillingClient? = null

    //region Connection related methods
    suspend fun startConnection(context: Context): Result<Unit, ScreenDestination> = suspendCancellableCoroutine { cont ->
        // init only if not already initialized
        if (client == null) {
            // Runs only once, so a later startConnection with a different context keeps this first
            // configuration: the shared purchase handler and pending-purchase support for one-time
            // products.
            client = BillingClient.newBuilder(context)
                .setListener(googlePurchaseUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }

        // Each call binds a fresh ConnectionListener to this coroutine, and the coroutine resumes
        // only when onBillingSetupFinished runs.
        client!!.startConnection(ConnectionListener(cont))
    }

    fun endConnection() {
        // Skipped unless the client exists and is ready, so calling this before any connection
        // does nothing.
        if (client != null && client!!.isReady) {
            client!!.endConnection()
        }
    }

    /**
     * Returns -2 when there is no ready client, otherwise the client's response code for the
     * feature check; queryProductDetails and queryPurchaseHistory branch on these same two values,
     * -2 and 0.
     */
    fun getFeatureSupportCode() =
        if (client != null && client!!.isReady) client!!.isFeatureSupported("fff").responseCode
        // not connected, return error code
        else -2


    /**
     * In case of error, returns destination:
     * 3 -> [ScreenDestination.HomeDestination]
     * else -> [ScreenDestination.ProfileDestination]
     */
    class ConnectionListener(private val continuation: CancellableContinuation<Result<Unit, ScreenDestination>>) :
        BillingClientStateListener {
        /**
         * Only code 0 counts as connected; code 3 is the one failure that is not logged.
         */
        override fun onBillingSetupFinished(result: BillingResult) {
            when (result.responseCode) {
                0 -> {
                    continuation.resumeSafely(Result.Success(Unit))
                }
                3 -> {
                    continuation.resumeSafely(Result.Failure(ScreenDestination.HomeDestination))
                }
                else -> {
                    Logger.warning(
                        tagOf(this),
                        "Something went wrong while connecting" + " to Play Service: ${result.debugMessage}"
                    )
                    continuation.resumeSafely(Result.Failure(ScreenDestination.ProfileDestination))
                }
            }
        }

        /**
         * Only logs: it neither resumes the continuation nor reconnects the client.
         */
        override fun onBillingServiceDisconnected() {
            Logger.warning(tagOf(this), "Billing service disconnected.")
        }
    }

    //endregion

    //region Billing Process related methods

    /**
     * @param googleSkyType the product type passed to Google Play with the query.
     */
    suspend fun queryProductDetails(
        googleSkyList: List<String>,
        googleSkyType: ProductType
    ): Result<List<ProductDetail>, SheetDestination> = suspendCancellableCoroutine { cont ->
        if (client == null) {
            // Without a client no query is sent, and the caller gets BottomSheet at once.
            cont.resumeSafely(Result.Failure(SheetDestination.BottomSheet))
        } else {
            // The feature-support code decides both the shape of the query and which listener
            // wraps the results.
            val supportCode = client!!.isFeatureSupported("fff").responseCode
            if (supportCode == -2) {
                // In this branch SkuDetailsListener wraps every returned detail as
                // GoogleSkuDetail.
                val listener = SkuDetailsListener(cont, this)
                // This path sends the whole id list (the served library asks for SKUs as products).
                client!!.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(
                        googleSkyList.map {
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(it)
                                .setProductType(googleSkyType.productType())
                                .build()
                        }
                    ).build(), listener
                )
            } else if (supportCode == 0) {
                // This branch queries only googleSkyList[0], so the list must hold at least one id
                // (indexing an empty list throws) and any further ids are ignored; for example,
                // ids [a, b] yield details for a alone.
                val listener = ProductDetailsListener(cont, this)
                client!!.queryProductDetailsAsync(
                    // Creating a product details object list for our products with product ID
                    // and product type.
                    QueryProductDetailsParams.newBuilder().setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(googleSkyList[0])
                                .setProductType(googleSkyType.productType())
                                .build()
                        )
                    ).build(), listener
                )
            }
        }
    }

    /**
     * Wraps each returned detail as GoogleProductDetail, the type that launchBillingFlow and
     * PurchaseUpdateHandler later handle by its original product data and product id.
     */
    private class ProductDetailsListener(
        private val continuation: CancellableContinuation<Result<List<ProductDetail>, SheetDestination>>,
        private val billingManager: GoogleBillingManager
    ) : ProductDetailsResponseListener {
        /**
         * In case of an error, returns:
         * -1 -> [SheetDestination.FilterSheet]:
         * 4 ->  [SheetDestination.PickerSheet]
         * else -> [SheetDestination.MenuSheet]
         */
        override fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult) {
            when (billingResult.responseCode) {
                // An OK response with no products yields Success with an empty list, not a
                // failure.
                BillingClient.BillingResponseCode.OK -> continuation.resumeSafely(
                    Result.Success(
                        result.productDetailsList.map { GoogleProductDetail.of(it) }
                    )
                )
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    continuation.resumeSafely(Result.Failure(SheetDestination.FilterSheet))
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    continuation.resumeSafely(Result.Failure(SheetDestination.PickerSheet))
                }
                else -> {
                    Logger.warning(
                        tagOf(billingManager),
                        "Something went wrong while querying Product details: ${billingResult.responseCode}"
                    )
                    continuation.resumeSafely(Result.Failure(SheetDestination.MenuSheet))
                }
            }
        }
    }

    /**
     * Uses the same code-to-destination mapping as ProductDetailsListener, but results become
     * GoogleSkuDetail, which PurchaseUpdateHandler later matches against a purchase's skus.
     */
    private class SkuDetailsListener(
        private val continuation: CancellableContinuation<Result<List<ProductDetail>, SheetDestination>>,
        private val billingManager: GoogleBillingManager
    ) : ProductDetailsResponseListener {
        /**
         * In case of an error, returns:
         * -1 -> [SheetDestination.FilterSheet]:
         * 4 ->  [SheetDestination.PickerSheet]
         * else -> [SheetDestination.MenuSheet]
         */
        override fun onProductDetailsResponse(result: BillingResult, details: QueryProductDetailsResult) {
            // Read as nullable so an OK response without a list can be told apart from one that
            // carries details.
            val list: List<ProductDetails>? = details.productDetailsList
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    if (list != null) {
                        continuation.resumeSafely(Result.Success(list.map { GoogleSkuDetail.of(it) }))
                    } else {
                        // to be treated as ITEM_UNAVAILABLE error
                        continuation.resumeSafely(Result.Failure(SheetDestination.PickerSheet))
                    }
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    continuation.resumeSafely(Result.Failure(SheetDestination.FilterSheet))
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    continuation.resumeSafely(Result.Failure(SheetDestination.PickerSheet))
                }
                else -> {
                    Logger.warning(
                        tagOf(billingManager),
                        "Something went wrong while querying Sku details: ${result.responseCode}"
                    )
                    continuation.resumeSafely(Result.Failure(SheetDestination.MenuSheet))
                }
            }
        }
    }

    /**
     * Resumes immediately when the launch itself fails. On a successful launch the continuation is
     * parked in PurchaseUpdateHandler and is resumed only when the client reports purchase
     * updates.
     */
    suspend fun launchBillingFlow(
        activity: Activity,
        googleSkuProductDetail: ProductDetail
    ): Result<GooglePurchaseRecord, ActionDestination> = suspendCancellableCoroutine { cont ->
        if (client == null) {
            // With no client, fails with SignOutAction without showing any purchase screen.
            cont.resumeSafely(Result.Failure(ActionDestination.SignOutAction))
        } else {
            // An activity reference and a product detail object obtained from a query
            // are needed to launch the billing flow.
            @Suppress("IntroduceWhenSubject")
            val result: BillingResult = when (googleSkuProductDetail) {
                is GoogleSkuDetail -> {
                    // Both branches build the same single-product params and differ only in which
                    // wrapped ProductDetails they pass. Each takes the token of the first
                    // subscription offer, with a fallback when the detail has no subscription
                    // offers.
                    client!!.launchBillingFlow(
                        activity, BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(googleSkuProductDetail.originalSkuDetailData)
                                        .setOfferToken(googleSkuProductDetail.originalSkuDetailData.subscriptionOfferDetails?.get(0)?.offerToken ?: "")
                                        .build()
                                )
                            ).build()
                    )
                }
                is GoogleProductDetail -> {
                    val offerToken = googleSkuProductDetail.originalProductDetailData.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
                    client!!.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(googleSkuProductDetail.originalProductDetailData)
                                        .setOfferToken(offerToken)
                                        .build()
                                )
                            ).build()
                    )
                }
            }

            when (result.responseCode) {
                // The purchase result itself is delivered by PurchaseUpdateHandler,
                // not from here.
                BillingClient.BillingResponseCode.OK -> {
                    // startPurchase first fails any earlier purchase still waiting, so overlapping
                    // launches leave only the newest caller waiting for a result.
                    Logger.info(tagOf(this), "Billing process is launched.")
                    // launches the flow to be observed by PurchaseUpdateHandler
                    googlePurchaseUpdatedListener.startPurchase(cont, googleSkuProductDetail)
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    Logger.warning(tagOf(this), "Feature not supported: ${result.debugMessage}")
                    cont.resumeSafely(Result.Failure(ActionDestination.RefreshAction))
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    cont.resumeSafely(Result.Failure(ActionDestination.DeleteAction))
                }
                else -> {
                    Logger.warning(
                        tagOf(this),
                        "Something went wrong while launching billing flow: ${result.responseCode}"
                    )
                    // SearchAction is also what PurchaseUpdateHandler returns for an unmatched or
                    // failed purchase, so callers see one destination for both launch-time and
                    // result-time errors.
                    cont.resumeSafely(Result.Failure(ActionDestination.SearchAction))
                }
            }
        }
    }

    /**
     * Do not confuse this method with [PurchaseUpdateHandler] since they have
     * nothing to do with each other. This method queries the purchased Skys from the Google Play and
     * returns list of [GooglePurchaseRecord]
     * @param googleSkyType is needed to map [ProductType] to Google's own types.
     */
    suspend fun queryPurchaseHistory(googleSkyType: ProductType): Result<List<GooglePurchaseRecord>, DialogDestination> =
        suspendCancellableCoroutine { cont ->
            if (client == null) {
                // With no client, fails with AlertDialog2 without querying.
                cont.resumeSafely(Result.Failure(DialogDestination.AlertDialog2))
            } else {
                // As in queryProductDetails, -2 selects the sku-style listener and 0 the
                // product-style one; both branches send identical params and differ only in how
                // each Purchase is converted.
                val supportCode = client!!.isFeatureSupported("fff").responseCode
                if (supportCode == -2) {
                    val listener = PurchaseListener(cont, this)
                    client!!.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(googleSkyType.productType()).build(), listener
                    )
                } else if (supportCode == 0) {
                    val params = QueryPurchasesParams.newBuilder()
                        .setProductType(googleSkyType.productType())
                        .build()
                    val listener = PurchaseHistoryListener(cont, this)
                    client!!.queryPurchasesAsync(params, listener)
                }
            }
        }

    /**
     * Converts each Purchase with GooglePurchaseRecord.fromPurchase; an OK response with no
     * purchases yields Success with an empty list.
     */
    private class PurchaseHistoryListener(
        private val continuation: CancellableContinuation<Result<List<GooglePurchaseRecord>, DialogDestination>>,
        private val billingManager: GoogleBillingManager
    ) : PurchasesResponseListener {
        /**
         * In case of an error, returns:
         * -1 -> [DialogDestination.ConfirmDialog]
         * else -> [DialogDestination.InfoDialog]
         */
        override fun onQueryPurchasesResponse(result: BillingResult, purchaseRecords: MutableList<Purchase>) {
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> continuation.resumeSafely(
                    Result.Success(
                        purchaseRecords.map { GooglePurchaseRecord.fromPurchase(it) }
                    )
                )
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> continuation.resumeSafely(
                    Result.Failure(
                        DialogDestination.ConfirmDialog
                    )
                )
                else -> {
                    Logger.warning(
                        tagOf(billingManager),
                        "Something went wrong while querying purchase records: ${result.responseCode}"
                    )
                    continuation.resumeSafely(
                        Result.Failure(
                            DialogDestination.InfoDialog
                        )
                    )
                }
            }
        }
    }

    /**
     * Differs from PurchaseHistoryListener only in converting with fromSkuPurchase, the same
     * converter PurchaseUpdateHandler uses for completed purchases.
     */
    private class PurchaseListener(
        private val continuation: CancellableContinuation<Result<List<GooglePurchaseRecord>, DialogDestination>>,
        private val billingManager: GoogleBillingManager
    ) : PurchasesResponseListener {
        /**
         * In case of an error, returns:
         * -1 -> [DialogDestination.ConfirmDialog]
         * else -> [DialogDestination.InfoDialog]
         */
        override fun onQueryPurchasesResponse(result: BillingResult, purchaseRecords: MutableList<Purchase>) {
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> continuation.resumeSafely(
                    Result.Success(
                        purchaseRecords.map { GooglePurchaseRecord.fromSkuPurchase(it) }
                    )
                )
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> continuation.resumeSafely(
                    Result.Failure(
                        DialogDestination.ConfirmDialog
                    )
                )
                else -> {
                    Logger.warning(
                        tagOf(billingManager),
                        "Something went wrong while querying purchase records: ${result.responseCode}"
                    )
                    continuation.resumeSafely(
                        Result.Failure(
                            DialogDestination.InfoDialog
                        )
                    )
                }
            }
        }
    }
    //endregion
}
