package app.plan

import android.app.Activity
import app.cooperation.PlanStatusApi
import app.coroutine.resumeSafely
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase

/**
 * Runs one plan status check (users/me) through the given controller and waits for its callback:
 * the check's result code on success, the request's status as an error.
 */
class UpdatePlanStatusUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<UpdatePlanStatusUseCase.Params, ApiResponse<Int>>(defaultDispatcher) {

    data class Params(
        val planStatusController: PlanStatusApi,
        val activity: Activity,
        val clazz: Class<*>
    )

    override suspend fun execute(param: Params): ApiResponse<Int> = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { param.planStatusController.cancel() }
        param.planStatusController.start(object : PlanStatusApi.Callback {
            override fun onResultChanged(result: Int) {
                cont.resumeSafely(ApiSuccessResponse(result, null))
            }

            override fun onStatusChanged(status: Int) {
                cont.resumeSafely(ApiErrorResponse(status))
            }
        }, param.activity, param.clazz)
    }
}
