/*
 * Fetches the subscription purchase history from the GoogleBillingManager passed in Params and
 * turns the query's Result into an ApiResult. The manager's feature support code decides which
 * ProductType is asked for. The Failure error or the Success list is carried over unchanged, with
 * DialogDestination as the error type.
 */
package billing.usecase

import app.content2.ApiResult
import app.flow.Destination
import app.flow.Result
import billing.GoogleBillingManager
import billing2.GooglePurchaseRecord
import kotlinx.coroutines.CoroutineDispatcher
import jc.ProductType
import usecase.UseCase

/**
 * The dispatcher is only passed to the UseCase base class, and runInternal does the work.
 */
class QueryPurchaseRecordsUseCase(private val defaultDispatcher: CoroutineDispatcher) :
    UseCase<QueryPurchaseRecordsUseCase.Params, ApiResult<List<GooglePurchaseRecord>, Destination.DialogDestination>>(defaultDispatcher) {

    data class Params(
        val googleBillingManager: GoogleBillingManager
    )

    override suspend fun runInternal(param: Params): ApiResult<List<GooglePurchaseRecord>, Destination.DialogDestination> {
        // Feature code 0 queries through the product details API, anything else through the SKU API
        val result =
            when (param.googleBillingManager.getFeatureSupportCode()) {

                0 -> {
                    param.googleBillingManager.queryPurchaseHistory(
                        ProductType.SubscriptionType
                    )
                }

                else -> {
                    param.googleBillingManager.queryPurchaseHistory(
                        ProductType.SkuSubscriptionType
                    )
                }
            }

        /**
         * This when is used as an expression with no else branch, so it must cover every subtype
         * of Result and would stop compiling if another subtype were added.
         */
        return when (result) {
//            failure
            is Result.Failure -> {
                // The query's error is passed through as it is, so callers receive the same
                // DialogDestination the billing manager produced.
                ApiResult.Failure(result.error)
            }

//            success
            is Result.Success -> {
                ApiResult.Success(
                    result.data
                )
            }
        }
    }
}
