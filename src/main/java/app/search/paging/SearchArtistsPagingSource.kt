package app.search.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.search.model.SearchArtists
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.core.retrofit.util.ApiSuccessResponse
import com.lanretix.android.raltenia.feature.search.data.mapper.toSearchArtistResult
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.data.source.local.SearchLocalDataSource
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSource

class SearchArtistsPagingSource(
    private val remoteDataSource: SearchRemoteDataSource,
    private val localDataSource: SearchLocalDataSource,
    private val requestBody: SearchRequestBody
) : PagingSource<Int, Artist>() {
    /**
     * Load the artist results from the cache or the remote server and map the data to the UI model.
     *
     * @param params The parameters of the load request.
     */
    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, Artist> {
        // Get current page number to verify the pagination status.
        val currentPageNum = params.key ?: 1
        // Use the cached results for this page when they exist.
        localDataSource.getCachedArtists(currentPageNum, requestBody)?.let {
            // A cache hit skips the network entirely; the next key comes from the cached total, so
            // it matches the remote path.
            return toLoadResult(currentPageNum, it)
        }
        // If the cache does not exist, get data from the remote server.
        return try {
            // Pages are 1-based: the first load has a null key and asks for page 1.
            when (val response = remoteDataSource.getSearchArtist(currentPageNum, requestBody)) {
                is ApiSuccessResponse -> {
                    val searchArtists = response.data.toSearchArtistResult()
                    // Only successful pages are cached, keyed by page and request body, so a later
                    // load of the same page and query reads the cache.
                    localDataSource.cacheArtists(currentPageNum, requestBody, searchArtists)
                    toLoadResult(currentPageNum, searchArtists)
                }
                else -> {
                    throw Exception("Fail to load page $currentPageNum with the keyword ${requestBody.query}")
                }
            }
        } catch (exception: Exception) {
            // Any exception, including the one thrown above, becomes a new one with the same
            // message, and the original is not attached as its cause.
            LoadResult.Error(
                Exception("Fail to load page $currentPageNum with the keyword ${requestBody.query}")
            )
        }
    }

    /**
     * Check whether the next page exists under the condition whether current page is
     * the last page or there is no artist for the input query.
     */
    private fun hasMorePages(
        currentPageNum: Int,
        searchArtists: SearchArtists
    ): Boolean {
        // Each page holds 36 items.
        return searchArtists.items?.let { artistList ->
            !artistList.isNullOrEmpty() && (currentPageNum * 36 < searchArtists.total)
        } ?: false
    }

    /**
     * Missing items become an empty page; only page 1 has no previous key.
     */
    private fun toLoadResult(
        currentPageNum: Int,
        searchArtists: SearchArtists
    ) = LoadResult.Page(
        data = searchArtists.items ?: emptyList(),
        prevKey = if (currentPageNum == 1) null else currentPageNum - 1,
        nextKey = nextPageKey(currentPageNum, searchArtists)
    )

    /**
     * Get the next page key.
     */
    private fun nextPageKey(
        currentPageNum: Int,
        searchArtists: SearchArtists
    ) = if (hasMorePages(currentPageNum, searchArtists)) {
        // With 36 items a page and a total of 80, page 2 gives 72 < 80, so next is 3; page 3 gives
        // 108, so paging stops. An empty page also stops it whatever the total.
        currentPageNum + 1
    } else {
        null
    }

    /**
     * Get the refresh key for this pagination. Simply get the key from the previous page or next page
     * using the anchor position.
     */
    override fun getRefreshKey(state: PagingState<Int, Artist>): Int? {
        // A prevKey of 2 means the anchor sat on page 3; page 1 has no prevKey, so nextKey minus
        // one is used. A single page gives null.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
