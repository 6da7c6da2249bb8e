/*
 * Turns an artist query into a paged Flow of Artist by wrapping it in a SearchRequestBody for the
 * repository's searchPagingSuggestions.
 */
package search2

import androidx.paging.PagingData
import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import search.SearchRepository

/**
 * Repository 開啟分頁搜尋藝人清單功能
 *
 */
class GetSearchArtistPagingUseCase @Inject constructor(
    private val searchVideoRepository: SearchRepository
) {

    /**
     * 取得藝人搜尋結果
     */
    suspend operator fun invoke(query: String): Flow<PagingData<Artist>> {
        // Only query is set on the body; every other SearchRequestBody field keeps whatever
        // default that class declares.
        return searchVideoRepository.searchPagingSuggestions(SearchRequestBody(query = query))
    }

}
