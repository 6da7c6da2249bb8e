package paging

import app.video.detail.PageData
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PreparePreviousPageEpisodeUseCase(
    defaultDispatcher: CoroutineDispatcher
) : UseCase<PreparePreviousPageEpisodeUseCase.Params, PageData<Int>?>(defaultDispatcher) {

    data class Params(
        val allIds: List<Int>,          // 仍是最大 list index
        val loadedIds: List<Int>        // 這個 loadedIds 是 current "page" list
    )

    override suspend fun runInternal(param: Params): PageData<Int>? {
        // 把整個最大 list 切成小分頁 list
        val pagedList = param.allIds.chunked(20)
        // 拿出已載入的最前一個 id
        val firstLoadedId = param.loadedIds.firstOrNull() ?: return null
        // 找出要拿的 page index
        for ((index, page) in pagedList.withIndex()) {
            // Example: with the first loaded id on page 2, this returns page 1. On page 0, or with
            // the id not found, this returns null.
            if (firstLoadedId in page && index - 1 >= 0) {
                return PageData(index - 1, pagedList[index - 1])
            }
        }
        return null
    }

}
