/*
 * Turns the callback-based SectionLoader.fetchSections into a suspending call that returns the
 * top-page content as an ApiResponse. execute suspends on a cancellable continuation, and
 * SectionsLoadCallback resumes it. On success it packs the collections from seriesApi and the
 * loader's banner, notice and catch-up sections into a TopPageResponse. On failure it resumes with
 * an error response.
 */
package app.toppage

import app.analytics.SectionLoader
import app.content.ContentCollection
import app.mypage.sections.TopPageSectionList
import app.video.detail.TopPageResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import usecase.UseCase

class LoadSectionsUseCase(defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) :
    UseCase<LoadSectionsUseCase.Params, ApiResponse<TopPageResponse>>(defaultDispatcher) {
    data class Params(
        val seriesApi: TopPageSectionList,
        val apiHelper: SectionLoader,
        val tabType: Int
    )

    override suspend fun execute(param: Params): ApiResponse<TopPageResponse> {
        return suspendCancellableCoroutine { continuation ->
            param.apiHelper.fetchSections(
                param.seriesApi,
                SectionsLoadCallback(continuation, param),
                param.tabType == 0
            )
        }
    }

    /**
     * Each callback resumes only while the continuation is active. This keeps a second callback,
     * or one after cancellation, from resuming a continuation that is already finished.
     */
    class SectionsLoadCallback(
        private val continuation: CancellableContinuation<ApiResponse<TopPageResponse>>,
        private val param: Params
    ) : SectionLoader.LoadListener {
        override fun onLoadFailed() {
            if (continuation.isActive) {
                continuation.resume(ApiErrorResponse(errorMessage = "Fail to load sections."))
            }
        }

        override fun onSectionsLoaded() {
            if (continuation.isActive) {
                val collections = mutableListOf<ContentCollection>().apply {
                    // Only items that are ContentCollection instances are kept. Any other item
                    // types in seriesApi are left out of the response.
                    addAll(param.seriesApi.items.filterIsInstance<ContentCollection>())
                }
                // A missing section gives an empty list instead of failing the whole response.
                val banners = param.apiHelper.bannerSection?.items ?: emptyList()
                val notices = param.apiHelper.noticeSection?.items ?: emptyList()
                val catchupBanners = param.apiHelper.catchupSection?.items ?: emptyList()
                val topPageResponse = TopPageResponse(collections, banners, notices, catchupBanners)
                continuation.resume(ApiSuccessResponse(topPageResponse, null))
            }
        }
    }
}
