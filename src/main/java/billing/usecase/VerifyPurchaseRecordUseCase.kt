/*
 * Checks a purchase by sending the package name, subscription id and the record's purchase token
 * to the repository's verifyOrder. It then maps the response into an ApiResult whose error type is
 * Exception. A success response gives back its data. An error response, or any other response
 * type, becomes a RuntimeException whose message includes the response or its class.
 */
package billing.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository
import com.brivalor.video.library.api.data.iab.VerifyOrderResponse
import billing2.GooglePurchaseRecord
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class VerifyPurchaseRecordUseCase(
    private val googleBillingRepository: GoogleBillingRepository,
    private val defaultDispatcher: CoroutineDispatcher
) :
    UseCase<VerifyPurchaseRecordUseCase.Params, ApiResult<VerifyOrderResponse, Exception>>(
        defaultDispatcher
    ) {

    data class Params(
        val packageName: String,
        val subscriptionId: String,
        val purchaseRecord: GooglePurchaseRecord,
    )

    override suspend fun runInternal(param: Params): ApiResult<VerifyOrderResponse, Exception> {
        /**
         * Only purchaseToken is taken from the purchase record, and none of its other fields are
         * sent.
         */
        val verifyOrderResponse =
            googleBillingRepository.verifyOrder(
                param.packageName,
                param.subscriptionId,
                param.purchaseRecord.purchaseToken
            )

        /**
         * ApiSuccessResponse and ApiErrorResponse are checked first, and the else branch catches
         * every other response class, so the method always returns an ApiResult.
         */
        return when (verifyOrderResponse) {
            is ApiSuccessResponse -> {
                ApiResult.Success(verifyOrderResponse.data)
            }

            is ApiErrorResponse -> {
                // The message embeds the response's string form, so what ApiErrorResponse prints
                // is all the error detail kept.
                ApiResult.Failure(RuntimeException("Verify purchase records api failed: $verifyOrderResponse"))
            }

            else -> {
                ApiResult.Failure(RuntimeException("Unexpected response type: ${verifyOrderResponse.javaClass}"))
            }
        }
    }
}
