/*
 * Runs a TopPageSectionList request as a suspending call. execute registers a SeriesLoadCallback
 * and then starts the request, and whichever callback fires first resumes the coroutine.
 * Completion resumes with the list itself wrapped as success. Cancellation or a status report
 * resumes with an error response.
 */
package app.toppage

import app.mypage.sections.TopPageSectionList
import app.net.BaseRequest
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase

class LoadSeriesUseCase(defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) :
    UseCase<LoadSeriesUseCase.Params,
            ApiResponse<TopPageSectionList>>(defaultDispatcher) {

    data class Params(val seriesApi: TopPageSectionList)

    override suspend fun execute(param: Params): ApiResponse<TopPageSectionList> {
        return suspendCancellableCoroutine { continuation ->
            param.seriesApi.addListener(SeriesLoadCallback(continuation, param))
            param.seriesApi.start()
        }
    }

    class SeriesLoadCallback(
        private val continuation: CancellableContinuation<ApiResponse<TopPageSectionList>>,
        private val param: Params
    ) : BaseRequest.Listener() {
        override fun onCompleted() {
            if (continuation.isActive) {
                continuation.resume(ApiSuccessResponse(param.seriesApi, null))
            }
        }

        override fun onCancelled() {
            if (continuation.isActive) {
                continuation.resume(ApiErrorResponse(errorMessage = "Get user info is cancelled."))
            }
        }

        /**
         * Every status value is turned into an error, and the status number is kept in the
         * message.
         */
        override fun onStatus(status: Int) {
            if (continuation.isActive) {
                continuation.resume(ApiErrorResponse(errorMessage = "Fail to get collection sections $status"))
            }
        }

    }
}
