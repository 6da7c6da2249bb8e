/*
 * Wraps a callback-driven users/me request as a suspending call. The request's listener resumes
 * the coroutine with success when it completes, or with an error built from the status code, and
 * cancelling the coroutine cancels the request. The listener is set and the cancellation hook
 * installed before start, so no callback can arrive before something is listening.
 */
package userplan

import app.net.BaseRequest
import app.ralvoria.UserInfoRequest
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase
import kotlin.coroutines.resume

/**
 * Refreshes the user's plan: runs the given users/me request, which stores the subscriptions it
 * reads, and answers once it completes, or with an error carrying the failed request's status.
 */
class UpdateUserPlanUseCase(
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UseCase<UpdateUserPlanUseCase.Params, ApiResponse<Unit>>(defaultDispatcher) {

    data class Params(val userInfoApi: UserInfoRequest)

    override suspend fun execute(param: Params): ApiResponse<Unit> =
        suspendCancellableCoroutine { continuation ->
            val request = param.userInfoApi
            request.setListener(object : BaseRequest.Listener() {
                override fun onCompleted() {
                    // The isActive check stops a second resume, such as an onStatus after
                    // onCompleted or a callback after cancellation, which would otherwise throw.
                    if (continuation.isActive) continuation.resume(ApiSuccessResponse(Unit, null))
                }

                override fun onStatus(statusCode: Int) {
                    if (continuation.isActive) {
                        continuation.resume(ApiErrorResponse(statusCode, "users/me failed: $statusCode"))
                    }
                }
            })
            continuation.invokeOnCancellation { request.cancel() }
            request.start()
        }
}
