/*
 * Builds the window of episode pages around one video. It finds the video's 20-id page, then asks
 * the previous-page and next-page use cases for its neighbours.
 */
package paging

import app.video.detail.PageData
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PreparePreloadPageUseCase(
    private val preparePreviousPageEpisodeUseCase: PreparePreviousPageEpisodeUseCase,
    private val prepareCurrentPageEpisodeUseCase: PrepareCurrentPageEpisodeUseCase,
    private val prepareNextPageEpisodeUseCase: PrepareNextPageEpisodeUseCase,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<PreparePreloadPageUseCase.Params, List<PageData<Int>>?>(defaultDispatcher) {

    data class Params(
        val videoId: Int,
        val allIds: List<Int>
    )

    /**
     * If the video id is in no page, the result is null and the neighbours are never looked up.
     */
    override suspend fun runInternal(param: Params): List<PageData<Int>>? {

        // 將目前播放的資料輸入後，取得回傳目前的 page data
        val pageData = prepareCurrentPageEpisodeUseCase.run(
            PrepareCurrentPageEpisodeUseCase.Params(param.videoId, param.allIds)
        ) ?: return null

        // 再從這個目前的 page data 取得需要預先載入的 page data
        val previousPageLoader = preparePreviousPageEpisodeUseCase.run(
            PreparePreviousPageEpisodeUseCase.Params(param.allIds, pageData.pagedData)
        )
        // 再從這個目前的 page data 取得需要預先載入的 page data
        val nextPageLoader = prepareNextPageEpisodeUseCase.run(
            PrepareNextPageEpisodeUseCase.Params(param.allIds, pageData.pagedData)
        )

        /**
         * The result is ordered previous, current, next, and missing neighbours are skipped. The
         * first page therefore gives at most two entries, and a list of one page gives one.
         * Example: 45 ids with the video in page 1 give pages 0, 1 and 2.
         */
        return ArrayList<PageData<Int>>().apply {
            previousPageLoader?.let { add(it) }
            add(pageData)
            nextPageLoader?.let { add(it) }
        }

    }


}
