/*
 * Finds the 20-id page that follows the page holding the last loaded id, after splitting the full
 * id list with chunked(20).
 */
package paging

import app.video.detail.PageData
import kotlinx.coroutines.CoroutineDispatcher
import usecase.UseCase

class PrepareNextPageEpisodeUseCase(
    private val defaultDispatcher: CoroutineDispatcher
) : UseCase<PrepareNextPageEpisodeUseCase.Params, PageData<Int>?>(defaultDispatcher) {

    data class Params(
        val allIds: List<Int>,          // 仍是最大 list index
        val loadedIds: List<Int>        // 這個 loadedIds 是 current "page" list
    )

    /**
     * Empty loadedIds gives null. The first page that contains the last loaded id decides the
     * result.
     */
    override suspend fun runInternal(param: Params): PageData<Int>? {
        // 把整個最大 list 切成小分頁 list
        val pagedList = param.allIds.chunked(20)
        // 拿出已載入的最後一個 id
        val lastLoadedId = param.loadedIds.lastOrNull() ?: return null
        // 找出要拿的 page index
        for ((index, page) in pagedList.withIndex()) {
            // Example: 45 ids make pages 0 to 2. If the last loaded id is in page 2, that is the
            // final page, so the result is null.
            if (lastLoadedId in page && index < pagedList.size - 1) {
                return PageData(index + 1, pagedList[index + 1])
            }
        }
        return null
    }

    companion object
}
