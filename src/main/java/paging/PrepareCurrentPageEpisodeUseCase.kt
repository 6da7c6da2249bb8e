package paging

import app.video.detail.PageData
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PrepareCurrentPageEpisodeUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<PrepareCurrentPageEpisodeUseCase.Params, PageData<Int>?>(defaultDispatcher) {

    data class Params(
        val targetEpisodeId: Int,              // 目前看的 episode id
        val allIds: List<Int>                 // 完整 episode id list，仍是最大 list index
    )

    /**
     * Pages hold 20 ids. With 45 ids, the id at position 30 is on page 1 (positions 20–39).
     */
    override suspend fun runInternal(param: Params): PageData<Int>? {
        // 把整個最大 list 切成小分頁 list
        val pagedList = param.allIds.chunked(20)
        // 找出要拿的 page index
        for ((index, page) in pagedList.withIndex()) {
            // The first page that contains the id wins. An absent id gives null.
            if (param.targetEpisodeId in page) {
                return PageData(index, page)
            }
        }
        return null
    }

}
