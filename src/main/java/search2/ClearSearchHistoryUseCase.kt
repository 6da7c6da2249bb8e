package search2

import javax.inject.Inject
import search.SearchRepository

/**
 * 清除搜尋紀錄
 *
 */
class ClearSearchHistoryUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {

    /**
     * 清除搜尋紀錄
     *
     */
    suspend operator fun invoke() {
        // This clears search history, not cached search results.
        searchRepository.clearSearchHistory()
    }
}
