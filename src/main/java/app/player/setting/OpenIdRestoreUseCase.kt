/*
 * Restores a purchase by running three billing steps in strict order: connect to the Play service,
 * query the purchase records, then verify the record whose products include the requested id. Each
 * step needs the one before it to succeed, so any Failure ends the run at once. Every failure is
 * logged with the underlying result and returned as a RuntimeException with a fixed message.
 * Callers therefore learn only which stage failed, not the original error.
 */
package app.player.setting

import android.app.Activity
import app.content2.ApiResult
import app.util2.tagOf
import billing.GoogleBillingManager
import billing.usecase.ConnectPlayServiceUseCase
import billing.usecase.QueryPurchaseRecordsUseCase
import billing.usecase.VerifyPurchaseRecordUseCase
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import usecase.UseCase

class OpenIdRestoreUseCase(
    private val connectPlayServiceUseCase: ConnectPlayServiceUseCase,
    private val queryPurchaseRecordsUseCase: QueryPurchaseRecordsUseCase,
    private val verifyPurchaseRecordUseCase: VerifyPurchaseRecordUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<OpenIdRestoreUseCase.Params, ApiResult<Unit, Exception>>(defaultDispatcher) {

    data class Params(val googleBillingManager: GoogleBillingManager, val activity: Activity, val skuOrProductId: String, val packageName: String)

    override suspend fun execute(params: Params): ApiResult<Unit, Exception> {
        val connectResult = connectPlayServiceUseCase(ConnectPlayServiceUseCase.Params(params.googleBillingManager, params.activity))
        if (connectResult is ApiResult.Failure) {
            Logger.w(tagOf(this), "Fail to connect to play service: $connectResult")
            return ApiResult.Failure(error = RuntimeException("Fail to connect to play service."))
        }
        val queryResult = queryPurchaseRecordsUseCase(QueryPurchaseRecordsUseCase.Params(params.googleBillingManager))
        if (queryResult is ApiResult.Failure) {
            Logger.w(tagOf(this), "Fail to query purchase records: $queryResult")
            return ApiResult.Failure(error = RuntimeException("Fail to query purchase records."))
        }
        /**
         * Records are null only when the query result is not a Success, and that case falls
         * through to the no-match failure below.
         */
        val purchaseRecords = if (queryResult is ApiResult.Success) queryResult.data else null
        /**
         * Takes the first record that lists the id; later matches are ignored, and an empty list
         * gives null.
         */
        val purchaseRecord = purchaseRecords?.firstOrNull { gpr -> gpr.skusOrProducts.contains(params.skuOrProductId) }
        if (purchaseRecord == null) {
            Logger.w(tagOf(this), "Purchase records: $purchaseRecords does not contain ${params.skuOrProductId}")
            return ApiResult.Failure(error = RuntimeException("No matching purchase records."))
        }
        /**
         * The data from a successful verification is dropped, so the caller only learns that the
         * restore succeeded.
         */
        return when (val verifyResult = verifyPurchaseRecordUseCase(VerifyPurchaseRecordUseCase.Params(params.packageName, params.skuOrProductId, purchaseRecord))) {
            is ApiResult.Success -> ApiResult.Success(data = Unit)
            is ApiResult.Failure -> {
                Logger.w(tagOf(this), "Fail to verify purchase record: $verifyResult")
                ApiResult.Failure(error = RuntimeException("Fail to verify purchase record."))
            }
        }
    }
}
