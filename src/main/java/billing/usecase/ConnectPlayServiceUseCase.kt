/*
 * Opens the connection to the Google Play billing service through the GoogleBillingManager and
 * activity given in Params, and passes its dispatcher on to UseCase.
 */
package billing.usecase

import app.content2.ApiResult
import app.flow.Destination
import app.flow.Result
import billing.GoogleBillingManager
import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class ConnectPlayServiceUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<ConnectPlayServiceUseCase.Params, ApiResult<Unit, Destination.ScreenDestination>>(defaultDispatcher) {
    override suspend fun runInternal(param: Params): ApiResult<Unit, Destination.ScreenDestination> {
        // Success carries no data and becomes Unit. A failure passes the manager's
        // Destination.ScreenDestination error through unchanged as the failure value.
        return when (val result = param.googleBillingManager.startConnection(param.activity)) {
            is Result.Success -> ApiResult.Success(Unit)
            is Result.Failure -> ApiResult.Failure(result.error)
        }
    }

    data class Params(
        /**
         * The GoogleBillingManager instance used to handle billing operations.
         */
        val googleBillingManager: GoogleBillingManager,

        /**
         * The activity used to connect to the billing service.
         */
        val activity: Activity
    )
}
