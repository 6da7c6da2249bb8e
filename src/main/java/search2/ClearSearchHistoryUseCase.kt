package search2

import javax.inject.Inject
import search.SearchRepository

/**
 * Loads the user's video progress that search results show on their thumbnails.
 */
class ClearSearchHistoryUseCase @Inject constructor(
    private val searchRepository: SearchRepository
) {

    /**
     * Loads every page of the user's video progress into the search repository.
     */
    suspend operator fun invoke() {
        // Loads the user's video progress for the result thumbnails.
        searchRepository.loadAllVideoProgress()
    }
}
