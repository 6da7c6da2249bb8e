/*
 * Fetches one page of a series' episodes from DataRepository.getEpisodes and converts them to
 * Video objects. The page's pagedData list is sent as the items to fetch, and the tab type is sent
 * as a query name. Only a success whose body is BatchQueryData yields videos. Each item passes
 * through toVideoV3 and then toVideo, in the same order. Errors are rebuilt with the same fields,
 * and every other outcome becomes a generic ApiErrorResponse.
 */
package videodetail

import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.BatchQueryData
import com.brivalor.video.library.objects.content.Video
import tab.TabConfig
import app.video.detail.PageData
import kotlinx.coroutines.CoroutineDispatcher
import app.repository.DataRepository
import usecase.UseCase

// 透過 batch query 取得 pagedData 的資料
class LoadPagedVideoUseCase(
    private val dataRepository: DataRepository,
    defaultDispatcher: CoroutineDispatcher,
    ) : UseCase<LoadPagedVideoUseCase.Params, ApiResponse<List<Video>>>(defaultDispatcher) {

    data class Params(val seriesId: Int, val pageData: PageData<Int>, val tabType: Int, val forceRefresh: Boolean)

    override suspend fun runInternal(param: Params): ApiResponse<List<Video>> {
        /**
         * Only the pagedData part of PageData is used here.
         */
        val pagedItems = param.pageData.pagedData
        /**
         * The repository takes a type name rather than the int tab type, so the int is mapped
         * first.
         */
        val queryType = TabConfig.TabTypes.typeName(param.tabType)

        /**
         * forceRefresh is passed straight through to the repository.
         */
        return when(val result = dataRepository.getEpisodes(param.seriesId, pagedItems, queryType, param.forceRefresh)) {
            is ApiErrorResponse -> {
                ApiErrorResponse(result.errorCode, result.errorMessage, result.errorData)
            }
            is ApiSuccessResponse -> {
                val responseBody = result.data
                when(responseBody) {
                    is BatchQueryData ->
                        ApiSuccessResponse(responseBody.items.map { it.toVideoV3().toVideo() }, null)
                    else ->
                        ApiErrorResponse(errorMessage = "Unknown type ApiResponse: " + result.javaClass)
                }
            }
            else ->
                ApiErrorResponse(errorMessage = "Unknown type ApiResponse: " + result.javaClass)
        }
    }
}
