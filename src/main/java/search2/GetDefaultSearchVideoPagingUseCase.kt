/*
 * Exposes the repository's default paged video results as a Flow of PagingData that callers
 * collect.
 */
package search2

import androidx.paging.PagingData
import app.search.model.SearchContentItem
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import search.SearchRepository

/**
 * 取得預設搜尋影片的搜尋結果
 *
 */
class GetDefaultSearchVideoPagingUseCase @Inject constructor(
    private val searchVideoRepository: SearchRepository
) {

    /**
     * 取得預設搜尋的搜尋結果
     *
     * @return 預設搜尋影片的搜尋結果
     */
    suspend operator fun invoke(): Flow<PagingData<SearchContentItem>> {
        // No query or request body is built here; getPagingData alone decides what the default
        // list holds.
        return searchVideoRepository.getPagingData()
    }

}
