/*
 * Starts a Google Play purchase for a product detail and then verifies the returned purchase
 * record. A billing failure is mapped to a SubscribeError and returned without verification. On
 * success, the id to verify is taken from the detail according to the billing manager's feature
 * support code. Verification gets one retry before it fails. The caller receives Unit on success.
 */
package billing.usecase

import android.app.Activity
import app.content2.ApiResult
import app.flow.Destination
import billing.GoogleBillingManager
import billing2.GooglePurchaseRecord
import jc.GoogleProductDetail
import jc.GoogleSkuDetail
import jc.ProductDetail
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.util2.tagOf
import usecase.UseCase

class OpenIDSubscribeUseCase(
    private val billingWithGoogleUseCase: BillingWithGoogleUseCase,
    private val verifyPurchaseRecordUseCase: VerifyPurchaseRecordUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<OpenIDSubscribeUseCase.Params, ApiResult<Unit, OpenIDSubscribeUseCase.SubscribeError>>(
    defaultDispatcher
) {
    override suspend fun runInternal(param: Params): ApiResult<Unit, SubscribeError> {
        val billingWithGoogle = billingWithGoogleUseCase.run(
            BillingWithGoogleUseCase.Params(
                param.googleBillingManager,
                param.activity,
                param.skuOrProductDetail
            )
        )

        if (billingWithGoogle is ApiResult.Failure) {
            Logger.d(tagOf(this), "Subscription failed with ${billingWithGoogle.error}")
            // This `when` has no else branch, so it must cover every ActionDestination subtype.
            // OpenAction maps to ItemAlreadyOwned, ShareAction to ConnectionError and
            // RefreshAction to UserCanceled. The other four actions map to UnknownError.
            return when (billingWithGoogle.error) {
                is Destination.ActionDestination.SignOutAction,
                is Destination.ActionDestination.DeleteAction,
                is Destination.ActionDestination.SignInAction,
                is Destination.ActionDestination.SearchAction -> {
                    ApiResult.Failure(SubscribeError.UnknownError)
                }

                is Destination.ActionDestination.OpenAction -> {
                    ApiResult.Failure(SubscribeError.ItemAlreadyOwned)
                }

                is Destination.ActionDestination.ShareAction -> {
                    ApiResult.Failure(SubscribeError.ConnectionError)
                }

                is Destination.ActionDestination.RefreshAction -> {
                    ApiResult.Failure(SubscribeError.UserCanceled)
                }
            }
        }

        // A Success carrying null data is treated as UnknownError.
        val purchaseRecord = (billingWithGoogle as? ApiResult.Success)?.data
            ?: return ApiResult.Failure(SubscribeError.UnknownError)

        // With code 0 the detail must be a GoogleProductDetail and its productId is used. Any
        // other code needs a GoogleSkuDetail and its sku. A detail of the other type makes the
        // cast throw ClassCastException.
        return if (param.googleBillingManager.getFeatureSupportCode() == 0) {
            val productId = (param.skuOrProductDetail as GoogleProductDetail).productId

            return verifyPurchaseRecords(purchaseRecord, productId, param.packageName)
        } else {
            val sku = (param.skuOrProductDetail as GoogleSkuDetail).sku

            return verifyPurchaseRecords(purchaseRecord, sku, param.packageName)
        }
    }

    /**
     * Recurses on failure with retryTimes raised by one. Starting from the default 0, a failure
     * calls again with 1, and a second failure returns VerifyFailed. That makes at most two
     * verification calls, with no delay between them. A success on either call returns
     * Success(Unit).
     */
    private suspend fun verifyPurchaseRecords(
        purchaseRecord: GooglePurchaseRecord,
        skuOrProductId: String,
        packageName: String,
        retryTimes: Int = 0
    ): ApiResult<Unit, SubscribeError> {
        val result = verifyPurchaseRecordUseCase.run(
            VerifyPurchaseRecordUseCase.Params(
                packageName = packageName,
                subscriptionId = skuOrProductId,
                purchaseRecord = purchaseRecord
            )
        )

        return when (result) {
            is ApiResult.Failure -> {
                Logger.w(tagOf(this), "Verify purchase records failed: $result")
                // one retry before reporting the verification failure
                if (retryTimes < 1) {
                    verifyPurchaseRecords(
                        purchaseRecord,
                        skuOrProductId,
                        packageName,
                        retryTimes + 1
                    )
                } else {
                    ApiResult.Failure(SubscribeError.VerifyFailed)
                }
            }

            is ApiResult.Success -> {
                Logger.d(tagOf(this), "Verify purchase records succeeds: $result")
                ApiResult.Success(Unit)
            }
        }
    }

    companion object

    /**
     * activity and googleBillingManager feed the billing step. packageName is used only for
     * verification. The concrete type of skuOrProductDetail must agree with the feature support
     * code.
     */
    data class Params(
        val googleBillingManager: GoogleBillingManager,
        val activity: Activity,
        val skuOrProductDetail: ProductDetail,
        val packageName: String
    )

    /**
     * VerifyFailed arises only after both verification attempts fail. Every other case comes from
     * mapping billing failures.
     */
    sealed class SubscribeError {
        object ConnectionError : SubscribeError()
        object UserCanceled : SubscribeError()
        object UnknownError : SubscribeError()
        object ItemAlreadyOwned : SubscribeError()
        object VerifyFailed : SubscribeError()
    }
}
