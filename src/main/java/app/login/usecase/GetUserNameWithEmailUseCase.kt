/*
 * Looks up a user name by email through the account API and folds every response into an
 * ApiResult. A success response with a present payload is classified by ResultStatus. FAILED
 * becomes a Failure carrying the payload text, and SUCCESS becomes a Success holding it. A missing
 * payload, an error response or any other response type becomes a Failure. The last two cases are
 * also logged.
 */
package app.login.usecase

import app.content2.ApiResult
import app.externalapps.ResultStatus
import app.util2.tagOf
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import login.account.AccountApi
import app.raltenia.playback.Logger
import usecase.UseCase

class GetUserNameWithEmailUseCase(
    private val loginRepository: AccountApi,
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<GetUserNameWithEmailUseCase.Params, ApiResult<String, Exception>>(defaultDispatcher) {
    override suspend fun runInternal(params: Params): ApiResult<String, Exception> {
        return when (val response = loginRepository.lookupUserNameByEmail(params.email)) {
            is ApiSuccessResponse -> {
                val data = response.data.data
                if (data != null) {
                    // This when is an expression with no else, so it compiles only while FAILED
                    // and SUCCESS cover every ResultStatus value.
                    when (ResultStatus.getType(data)) {
                        ResultStatus.FAILED -> ApiResult.Failure(RuntimeException(data))
                        ResultStatus.SUCCESS -> ApiResult.Success(data)
                    }
                } else {
                    ApiResult.Failure(RuntimeException(ResultStatus.FAILED.message))
                }
            }
            is ApiErrorResponse -> {
                Logger.e(tagOf(owner = this), "Get username failed $response")
                ApiResult.Failure(RuntimeException(response.errorMessage))
            }
            else -> {
                Logger.e(tagOf(owner = this), "Get username failed with unexpected type.")
                return ApiResult.Failure(RuntimeException("Unexpected response type: ${response.javaClass}"))
            }
        }
    }

    data class Params(val email: String)
}
