/*
 * Builds the data for a subscription page by running four use cases one after another: the
 * account-hold check, the Play service connection, the free-trial check and the subscription data
 * query. Each step runs only if the one before it succeeded. The first failure ends the run with a
 * PageState. When every step succeeds, the trial result, a fixed price string from resources and
 * the queried product detail are combined into OpenIDSubscriptionPageData.
 */
package billing.usecase

import android.app.Activity
import android.content.Context
import app.content2.ApiResult
import app.flow.Destination
import app.video.detail.OpenIDSubscriptionPageData
import billing.GoogleBillingManager
import com.lanretix.android.raltenia.R
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.util2.tagOf
import usecase.UseCase

class LoadSubscriptionPageDataUseCase(
    private val context: Context,
    private val getAccountHoldStatusUseCase: GetAccountHoldStatusUseCase,
    private val connectPlayServiceUseCase: ConnectPlayServiceUseCase,
    private val checkHadFreeTrialUseCase: CheckUserHasFreeTrialUseCase,
    private val querySubscriptionDataUseCase: QuerySubscriptionDataUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<LoadSubscriptionPageDataUseCase.Params, ApiResult<OpenIDSubscriptionPageData, LoadSubscriptionPageDataUseCase.PageState>>(
    defaultDispatcher
) {

    /**
     * The account-hold check runs first, so a held account returns before any connection to Play
     * billing is attempted.
     */
    override suspend fun runInternal(param: Params): ApiResult<OpenIDSubscriptionPageData, PageState> {
        val accountHoldStatus = getAccountHoldStatusUseCase.run(
            GetAccountHoldStatusUseCase.Params(param.skuOrProductId)
        )

        // Reads the nested data of a Success; a Failure, or null at either level, becomes
        // FailureState.
        val checkAccountResponse = (accountHoldStatus as? ApiResult.Success)?.data?.data
            ?: return ApiResult.Failure(PageState.FailureState)

        if (checkAccountResponse.isAccountHold) {
            Logger.w(
                tagOf(this),
                "Account Hold user should not enter subscription page."
            )
            return ApiResult.Failure(PageState.AccountHoldState)
        }

        val playServiceConnectResult = connectPlayServiceUseCase.run(
            ConnectPlayServiceUseCase.Params(
                googleBillingManager = param.googleBillingManager,
                activity = param.activity
            )
        )

        if (playServiceConnectResult is ApiResult.Failure) {
            Logger.d(tagOf(this), "Load subscription data failed with ${playServiceConnectResult.error}")
            // This `when` has no else branch, so it must cover every subtype of the error's type.
            // HomeDestination maps to NoNetworkState and ProfileDestination maps to FailureState.
            return when (playServiceConnectResult.error) {
                is Destination.ScreenDestination.HomeDestination -> {
                    ApiResult.Failure(PageState.NoNetworkState)
                }

                is Destination.ScreenDestination.ProfileDestination -> {
                    ApiResult.Failure(PageState.FailureState)
                }
            }
        }

        val hadUsedFreeTrial = checkHadFreeTrialUseCase.run(
            CheckUserHasFreeTrialUseCase.Params(param.skuOrProductId)
        )

        // After this check, Kotlin smart-casts hadUsedFreeTrial to Success, so the next line can
        // read its data.
        if (hadUsedFreeTrial !is ApiResult.Success) return ApiResult.Failure(PageState.FailureState)
        val freeTrialExpired = hadUsedFreeTrial.data

        val subscriptionData = querySubscriptionDataUseCase.run(
            QuerySubscriptionDataUseCase.Params(
                skuOrProductId = param.skuOrProductId,
                googleBillingManager = param.googleBillingManager
            )
        )

        if (subscriptionData is ApiResult.Failure) {
            Logger.d(tagOf(this), "Load subscription data failed with ${subscriptionData.error}")
            // PickerSheet maps to UnavailableState. BottomSheet, FilterSheet and MenuSheet all map
            // to FailureState.
            return when (subscriptionData.error) {
                is Destination.SheetDestination.BottomSheet,
                is Destination.SheetDestination.FilterSheet,
                is Destination.SheetDestination.MenuSheet -> {
                    ApiResult.Failure(PageState.FailureState)
                }

                is Destination.SheetDestination.PickerSheet -> {
                    ApiResult.Failure(PageState.UnavailableState)
                }
            }
        }

        // A Success whose data is null still ends as FailureState.
        val productDetail = (subscriptionData as? ApiResult.Success)?.data
            ?: return ApiResult.Failure(PageState.FailureState)

        // The price text comes from a string resource, not from productDetail, so it does not
        // change with the queried product.
        val priceRemark = context.getString(R.string.open_id_subscription_price)
        return ApiResult.Success(
            data = OpenIDSubscriptionPageData(
                isFreeTrialAvailable = freeTrialExpired,
                priceWithCurrency = priceRemark,
                skuOrProductDetail = productDetail
            )
        )
    }

    /**
     * skuOrProductId goes to the account-hold, free-trial and query steps. googleBillingManager
     * goes to the connect and query steps. activity is used only for the connect step.
     */
    data class Params(
        val googleBillingManager: GoogleBillingManager,
        val activity: Activity,
        val skuOrProductId: String
    )

    /**
     * These states are used only for failures. Success carries OpenIDSubscriptionPageData instead.
     */
    sealed class PageState {
        /**
         * Produced only when the connect step fails with HomeDestination.
         */
        object NoNetworkState : PageState()
        /**
         * Produced only when the query step fails with PickerSheet.
         */
        object UnavailableState : PageState()
        /**
         * Covers every failure not mapped to one of the other three states, including Success
         * results with missing data.
         */
        object FailureState : PageState()
        /**
         * Produced only when the account-hold response reports isAccountHold.
         */
        object AccountHoldState : PageState()
    }

}
