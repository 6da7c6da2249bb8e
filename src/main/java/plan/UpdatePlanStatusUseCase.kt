/*
 * Suspends the caller until the checker answers through one of its two callbacks. A result code
 * becomes a success and a status becomes an error response; whichever callback fires first
 * decides.
 */
package plan

import android.app.Activity
import app.cooperation.PlanStatusApi
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase
import kotlin.coroutines.resume

/**
 * Runs one plan status check (users/me) through the given checker and answers with its result
 * code, or with an error carrying the failed request's status. No checker is an error.
 */
class UpdatePlanStatusUseCase(defaultDispatcher: CoroutineDispatcher) :
    UseCase<UpdatePlanStatusUseCase.Param, ApiResponse<Int>>(defaultDispatcher) {

    /**
     * activity and clazz are handed unchanged to the checker's start call.
     */
    data class Param(val planStatus: PlanStatusApi?, val activity: Activity, val clazz: Class<*>)

    override suspend fun execute(param: Param): ApiResponse<Int> {
        /**
         * A null checker returns at once without suspending.
         */
        val planStatus = param.planStatus ?: return ApiErrorResponse(errorMessage = "No plan status checker.")
        return suspendCancellableCoroutine { continuation ->
            planStatus.start(object : PlanStatusApi.Callback {
                override fun onResultChanged(result: Int) {
                    // The isActive check drops a second callback, or one arriving after
                    // cancellation, because resuming the continuation twice would throw.
                    if (continuation.isActive) continuation.resume(ApiSuccessResponse(result, null))
                }

                override fun onStatusChanged(status: Int) {
                    if (continuation.isActive) continuation.resume(ApiErrorResponse(status, "Plan status check failed: $status"))
                }
            }, param.activity, param.clazz)
            // Cancelling the calling coroutine also cancels the checker's running request.
            continuation.invokeOnCancellation { planStatus.cancel() }
        }
    }
}
