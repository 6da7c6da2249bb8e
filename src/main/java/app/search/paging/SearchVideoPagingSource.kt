/*
 * Pages search results for one fixed request body. Each page is first looked up in a local cache,
 * and only on a miss is the remote search called. A successful remote page is cached under the
 * same page number and body. Keys are 1-based page numbers.
 */
package app.search.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.search.model.SearchContentItem
import app.search.model.SearchContentItems
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.mapper.toSearchVideoPage
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.source.local.SearchLocalDataSource
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSource

class SearchVideoPagingSource(
    private val searchRemoteDataSource: SearchRemoteDataSource,
    private val searchLocalDataSource: SearchLocalDataSource,
    private val body: SearchRequestBody
) : PagingSource<Int, SearchContentItem>() {
    override fun getRefreshKey(state: PagingState<Int, SearchContentItem>): Int? {
        // A refresh restarts near the anchor: the closest page's prevKey plus one, or else its
        // nextKey minus one. For example, prevKey 2 gives 3, and a first page with nextKey 2 gives
        // 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchContentItem> {
        // A null key, as on the first load, means page 1.
        val pageNum = params.key ?: 1

        // First, search from local whether there's relevant data
        val localData = searchLocalDataSource.getCachedContentItems(pageNum, body)
        if (localData != null) {
            return createLoadResult(pageNum, localData)
        }

        // If no relevant data is cached in the local storage, call API.
        try {
            val remoteData = searchRemoteDataSource.getSearchVideo(pageNum, body)
            return if (remoteData is ApiSuccessResponse) {
                val videoPage =
                    remoteData.body.toSearchVideoPage(body.videoType)
                searchLocalDataSource.cacheContentItems(pageNum, body, videoPage)
                createLoadResult(pageNum, videoPage)
            } else {
                // Non-success responses and thrown exceptions both end in this same error, and
                // nothing is cached for them.
                LoadResult.Error(Exception("Fail to load page $pageNum with the keyword ${body.query}"))
            }
        } catch (e: Exception) {
            // There's issue during loading data from remote data source; an error result is returned below
        }
        return LoadResult.Error(Exception("Fail to load page $pageNum with the keyword ${body.query}"))
    }

    private fun createLoadResult(
        pageNum: Int,
        videoPage: SearchContentItems
    ): LoadResult<Int, SearchContentItem> {
        // Null items become an empty page, so page 1 gets prevKey null and later pages get pageNum
        // - 1.
        val resultVideos = videoPage.items ?: listOf()
        return LoadResult.Page(
            data = resultVideos,
            prevKey = if (pageNum == 1) null else pageNum - 1,
            nextKey = nextPageKey(pageNum, videoPage)
        )
    }

    private fun nextPageKey(currentPageNum: Int, videoPage: SearchContentItems) =
        if (hasNextPage(currentPageNum, videoPage)) currentPageNum + 1 else null

    private fun hasNextPage(currentPageNum: Int, videoPage: SearchContentItems): Boolean {
        val playableItems = videoPage.items ?: return false
        // 36 items are loaded per page
        return playableItems.isNotEmpty() && currentPageNum * 36 < videoPage.total
    }
}
