/*
 * Turns the callback-based section loader into a suspending call. execute suspends until the
 * loader calls SectionListCallback with either success or failure, then resumes with an
 * ApiResponse. On success, the sections are read back from the items of the same section list that
 * was passed in, keeping only ContentCollection entries.
 */
package toppage.usecase

import app.analytics.SectionLoader
import app.mypage.sections.TopPageSectionList
import app.content.ContentCollection
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase

class SectionListUseCase(
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UseCase<SectionListUseCase.Params, ApiResponse<List<ContentCollection>>>(
    defaultDispatcher
) {
    override suspend fun execute(param: Params): ApiResponse<List<ContentCollection>> {
        return suspendCancellableCoroutine { continuation ->
            param.apiHelper.fetchSections(
                param.seriesApi,
                SectionListCallback(continuation, param),
                param.tabType == 0,
                true
            )
        }
    }

    /**
     * Only tabType 0 makes the loader's first boolean flag true; for example, 1 or -1 passes
     * false.
     */
    data class Params(
        val seriesApi: TopPageSectionList,
        val apiHelper: SectionLoader,
        val tabType: Int
    )

    class SectionListCallback(
        private val continuation: CancellableContinuation<ApiResponse<List<ContentCollection>>>,
        private val param: Params
    ) : SectionLoader.LoadListener {
        override fun onLoadFailed() {
            // Checking isActive first avoids resuming a continuation that was cancelled or already
            // resumed; resuming it a second time would throw.
            if (continuation.isActive) {
                continuation.resume(ApiErrorResponse(errorMessage = "Fail to load sections."))
            }
        }

        override fun onSectionsLoaded() {
            if (continuation.isActive) {
                // Items that are not ContentCollection are dropped, so a list with none of them
                // gives a success holding an empty list.
                continuation.resume(
                    ApiSuccessResponse(param.seriesApi.items.filterIsInstance<ContentCollection>(), null)
                )
            }
        }
    }
}
