/*
 * Declares the search data source: paged flows for artist suggestions and content results,
 * single-page fetches taking a start value and a cacheData switch, two cache-clearing calls, and a
 * video progress map.
 */
package search

import kotlinx.coroutines.flow.StateFlow
import androidx.paging.PagingData
import com.brivalor.video.library.objects.content.Artist
import app.search.model.SearchArtists
import app.search.model.SearchContentItem
import app.search.model.SearchContentItems
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.core.retrofit.util.ApiResponse
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import kotlinx.coroutines.flow.Flow

interface SearchRepository {
    suspend fun searchPagingSuggestions(body: SearchRequestBody): Flow<PagingData<Artist>>
    suspend fun clearCache()
    suspend fun searchPagingData(body: SearchRequestBody): Flow<PagingData<SearchContentItem>>
    suspend fun getPagingData(): Flow<PagingData<SearchContentItem>>
    suspend fun getSearchVideos(
        start: Int,
        body: SearchRequestBody,
        cacheData: Boolean
    ): ApiResponse<SearchContentItems>
    suspend fun clearSearchCache()
    suspend fun getSearchArtists(
        start: Int,
        body: SearchRequestBody,
        cacheData: Boolean
    ): ApiResponse<SearchArtists>
    /**
     * As a StateFlow it always holds a current map, so a new collector gets the latest snapshot at
     * once.
     */
    fun observeVideoProgress(): StateFlow<Map<Int, VideoProgress>>

    /** Reads every page of the user's video progress into [observeVideoProgress]. */
    suspend fun loadAllVideoProgress()
}
