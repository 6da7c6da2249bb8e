/*
 * Fetches the account-hold status for one subscription id from GoogleBillingRepository and turns
 * the response into an ApiResult, logging each outcome. On success the CheckAccountHoldResponse is
 * passed through. An error response becomes a RuntimeException carrying its errorMessage. Any
 * other response type also fails, with the response text in the message.
 */
package billing.usecase

import app.content2.ApiResult
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.openid.data.repository.GoogleBillingRepository
import com.brivalor.video.library.api.data.iab.CheckAccountHoldResponse
import kotlinx.coroutines.CoroutineDispatcher
import app.raltenia.playback.Logger
import app.util2.tagOf
import usecase.UseCase

class GetAccountHoldStatusUseCase(
    private val googleBillingRepository: GoogleBillingRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetAccountHoldStatusUseCase.Params, ApiResult<CheckAccountHoldResponse, Exception>>(defaultDispatcher) {
    override suspend fun runInternal(param: Params): ApiResult<CheckAccountHoldResponse, Exception> = when (val response = googleBillingRepository.checkAccountHold(param.subscriptionId)) {
        is ApiSuccessResponse -> {
            Logger.info(tagOf(this), "Get account hold status succeeds: $response")
            ApiResult.Success(response.data)
        }
        is ApiErrorResponse -> {
            Logger.warn(tagOf(this), "Get account hold status failed: $response")
            ApiResult.Failure(RuntimeException(response.errorMessage))
        }
        else -> {
            // Unlike the other two branches, this log line leaves out the response; the response
            // appears only in the exception message.
            Logger.warn(tagOf(this), "Get account hold status failed.")
            ApiResult.Failure(RuntimeException("Unexpected response type: $response"))
        }
    }

    data class Params(
        val subscriptionId: String
    )
}
