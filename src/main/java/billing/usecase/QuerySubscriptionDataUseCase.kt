/*
 * Looks up the details of one subscription by its id. It asks the billing manager for its feature
 * support code and queries details for a one-element id list under the matching ProductType. It
 * then picks the returned entry whose id equals the requested one. The same code chooses both the
 * query type and the class each entry is cast to while searching, so the two steps agree. A
 * Success may hold null when no returned entry matches.
 */
package billing.usecase

import app.content2.ApiResult
import app.flow.Destination
import app.flow.Result
import app.raltenia.playback.Logger
import billing.GoogleBillingManager
import kotlinx.coroutines.CoroutineDispatcher
import jc.GoogleProductDetail
import jc.GoogleSkuDetail
import jc.ProductDetail
import jc.ProductType
import usecase.UseCase

class QuerySubscriptionDataUseCase(private val defaultDispatcher: CoroutineDispatcher) :
    UseCase<QuerySubscriptionDataUseCase.Params, ApiResult<ProductDetail?, Destination.SheetDestination>>(defaultDispatcher) {

    data class Params(
        val skuOrProductId: String,
        val googleBillingManager: GoogleBillingManager
    )

    override suspend fun runInternal(param: Params): ApiResult<ProductDetail?, Destination.SheetDestination> {
        /**
         * Read once and reused in both whens, so the query and the search cannot see different
         * codes.
         */
        val featureCode =
            param.googleBillingManager.getFeatureSupportCode()

        // Feature code 0 queries through the product details API, anything else through the SKU API
        val result =
            when (featureCode) {
                0 -> {
                    param.googleBillingManager.queryProductDetails(
                        listOf(param.skuOrProductId),
                        ProductType.SubscriptionType
                    )
                }

                else -> {
                    param.googleBillingManager.queryProductDetails(
                        listOf(param.skuOrProductId),
                        ProductType.SkuSubscriptionType
                    )
                }
            }

        return when (result) {
//            failure
            is Result.Failure -> {
                ApiResult.Failure(result.error)
            }

//            success
            is Result.Success -> {
                val skuDetails = result.data
                // The whole success list is logged at error level under TAG before the search.
                Logger.e(TAG, "GoogleBillingResponse: $skuDetails")
                var skuDetail: ProductDetail? = null
                when (featureCode) {
                    0 -> {
                        // Every element is cast to GoogleProductDetail, so an element of another
                        // class would throw ClassCastException; find returns the first match, or
                        // null if the list is empty or nothing matches.
                        skuDetail = skuDetails.find {
                            (it as GoogleProductDetail).getProductDetailId() == param.skuOrProductId
                        }
                    }

                    else -> {
                        // Same search, but each element is cast to GoogleSkuDetail to match what
                        // the SKU query returned.
                        skuDetail = skuDetails.find {
                            (it as GoogleSkuDetail).getProductDetailId() == param.skuOrProductId
                        }
                    }
                }

                // A null detail still counts as Success, so callers must treat "not found" apart
                // from a failure.
                ApiResult.Success(
                    skuDetail
                )
            }
        }
    }

    companion object {
        const val TAG = "QuerySubscriptionDataUseCase"
    }
}
