/*
 * Wraps the repository's search-cache clearing as an injectable suspend call that callers invoke
 * directly.
 */
package search2

import javax.inject.Inject
import search.SearchRepository

class ClearSearchCacheUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {

    /**
     * 清除搜尋結果快取資料
     *
     */
    suspend operator fun invoke() {
        searchRepository.clearSearchCache()
    }
}
