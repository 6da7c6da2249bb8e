/*
 * Builds a paged video search for a query, optionally narrowed to one SearchType, and returns the
 * repository's Flow of PagingData.
 */
package search2

import androidx.paging.PagingData
import app.search.model.SearchContentItem
import com.lanretix.android.raltenia.feature.search.data.model.SearchRequestBody
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import search.SearchRepository

/**
 * 取得搜尋影片的搜尋結果
 *
 */
class GetSearchVideoPagingUseCase @Inject constructor(private val searchVideoRepository: SearchRepository) {
    /**
     * 取得分頁的搜尋結果
     */
    suspend operator fun invoke(
        query: String,
        searchType: SearchType?
    ): Flow<PagingData<SearchContentItem>> {
        // With a null searchType, videoType is null in the body. For example, query "abc" with
        // SearchType.FREE sends FREE's typeString as videoType.
        return searchVideoRepository.searchPagingData(
            SearchRequestBody(
                query = query,
                videoType = searchType?.typeString
            )
        )
    }
}
