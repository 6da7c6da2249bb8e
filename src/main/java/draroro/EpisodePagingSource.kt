/*
 * Splits a fixed list of episode ids for one series into chunks and loads each chunk's details
 * through the use case for the Paging library. Page keys are chunk indices starting at 0, and each
 * loaded page gets its neighbour keys from the chunk count. Failed range checks and API errors
 * both become error results.
 */
package draroro

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.video.detail.PageData
import app.video.detail.VideoDetailData
import com.lanretix.android.raltenia.core.retrofit.util.ApiErrorResponse
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import app.raltenia.playback.Logger
import app.util2.tagOf
import videodetail.LoadPagedEpisodeUseCase

class EpisodePagingSource(
    private val loadPagedEpisodeUseCase: LoadPagedEpisodeUseCase,
    private val seriesId: Int,
    private val tabType: Int,
    allIds: List<Int>,
    pageSize: Int = 20
) : PagingSource<Int, VideoDetailData>() {
    /**
     * With 45 ids and the default size 20, the chunks hold 20, 20 and 5 ids, so the valid keys are
     * 0 to 2.
     */
    private val pages = allIds.chunked(pageSize)

    fun nextPageKey(currentPageNum: Int): Int? {
        return if (hasNextPage(currentPageNum)) {
            currentPageNum + 1
        } else {
            null
        }
    }

    fun prevPageKey(currentPageNum: Int): Int? {
        return if (hasPreviousPage(currentPageNum)) {
            currentPageNum - 1
        } else {
            null
        }
    }

    fun getPage(pageNum: Int): PageData<Int> {
        // Out-of-range keys throw; load turns this into LoadResult.Error, so with no ids the first
        // load returns an error result.
        if (pageNum < 0 || pageNum >= pages.size) {
            throw IndexOutOfBoundsException("Page num $pageNum is not within the bound.")
        }
        return PageData(pageNum, pages[pageNum])
    }

    /**
     * This is false on the last chunk, and with no ids pages.size - 1 is -1, so it is false for
     * key 0 too.
     */
    fun hasNextPage(currentPageNum: Int): Boolean {
        return currentPageNum < pages.size - 1
    }

    fun hasPreviousPage(currentPageNum: Int): Boolean {
        return (currentPageNum >= 1)
    }

    /**
     * Recovers the page index nearest the anchor as prevKey + 1, or as nextKey - 1 when there is
     * no previous page, so an anchor page with prevKey 1 gives key 2.
     */
    override fun getRefreshKey(state: PagingState<Int, VideoDetailData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: state.closestPageToPosition(anchorPosition)
                ?.nextKey?.minus(1)
        }
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VideoDetailData> {
        // A null key on the first load starts at page 0.
        val pageNum = params.key ?: 0
        Logger.log(tagOf(), "Load page $pageNum for $seriesId")

        val page = try {
            getPage(pageNum)
        } catch (e: IndexOutOfBoundsException) {
            return LoadResult.Error(e)
        }
        // Each load asks for the page's ids with forceRefresh set to false.
        val result = loadPagedEpisodeUseCase(
            LoadPagedEpisodeUseCase.Params(
                seriesId = seriesId, pageData = page, tabType = tabType, forceRefresh = false
            )
        )
        Logger.log(tagOf(), "Load page episode result $result")
        return when (result) {
            is ApiErrorResponse -> {
                LoadResult.Error(
                    Exception("Fail to load page $page")
                )
            }

            is ApiSuccessResponse -> {
                LoadResult.Page(
                    data = result.data, prevKey = prevPageKey(pageNum), nextKey = nextPageKey(
                        pageNum
                    )
                )
            }

            else -> LoadResult.Error(
                Exception("Unknown response type ${result::class.java}")
            )
        }
    }

}
