/*
 * Serves recommended videos as one Paging page: each load fetches the whole list from the remote
 * source and ignores the requested key. Both neighbour keys are null, so no further pages are
 * requested. An empty list or any non-success response becomes a NoDataException error.
 */
package app.search.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.search.model.SearchContentItem
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.mapper.toRecommendationPage
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSource
import data.error.NoDataException

class SearchRecommendationPagingSource(
    private val remoteDataSource: SearchRemoteDataSource
) : PagingSource<Int, SearchContentItem>() {

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, SearchContentItem> {
        return when (val response = remoteDataSource.getRecommendationVideos()) {
            is ApiSuccessResponse -> {
                // Null items are treated as an empty list, so they also end in the NoDataException
                // branch.
                val recommendationVideos = response.data.toRecommendationPage().items ?: emptyList()

                if (recommendationVideos.isEmpty()) {
                    LoadResult.Error(NoDataException())
                } else {
                    LoadResult.Page(
                        data = recommendationVideos,
                        prevKey = null,
                        nextKey = null
                    )
                }
            }
            else -> {
                LoadResult.Error(NoDataException())
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, SearchContentItem>): Int? {
        // Since every page from this source has null prevKey and nextKey, this always yields null,
        // so a refresh starts from a null key.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
