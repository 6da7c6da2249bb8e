/*
 * Builds the search tabs that have results for a query. It clears the search cache, then runs one
 * search per requested SearchType. Artist types go through the artist search and all others
 * through the video search. A tab is kept only when its search succeeds with a positive total.
 */
package search2

import app.content2.ApiResult
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import com.lanretix.android.raltenia.feature.search.domain.model.TabItem
import javax.inject.Inject
import app.raltenia.playback.Logger

/**
 * 取得有搜尋結果的 Tab Items
 *
 */
class GetTabItemsWithoutSearchResultUseCase @Inject constructor(
    private val getSearchVideoUseCase: GetSearchVideoUseCase,
    private val getSearchArtistUseCase: GetSearchArtistUseCase,
    private val clearCacheUseCase: ClearSearchCacheUseCase
) {

    suspend operator fun invoke(
        query: String,
        searchTypes: List<SearchType>
    ): List<TabItem> {
        // Runs before any search; every search below passes cacheData = true, so this order
        // decides which responses stay cached.
        clearCacheUseCase()

        val tabItemsWithSearchResult = mutableListOf<TabItem>()
        // Output keeps the order of searchTypes. An empty list still clears the cache and returns
        // an empty list, and a repeated type is searched again and can appear twice.
        searchTypes.forEach { searchType ->
            when (searchType) {
                SearchType.ARTIST -> {
                    // A failed search yields null and its tab is dropped; a total of zero is
                    // dropped too. Example: PPV total 0 and ARTIST total 3 give only
                    // TabItem(ARTIST, 3).
                    getArtistTabItem(query)?.let { searchResult ->
                        if (searchResult.total > 0) {
                            tabItemsWithSearchResult.add(searchResult)
                        }
                    }
                }

                else -> {
                    getVideoTabItem(query, searchType)?.let { searchResult ->
                        if (searchResult.total > 0) {
                            tabItemsWithSearchResult.add(searchResult)
                        }
                    }
                }
            }
        }
        return tabItemsWithSearchResult
    }

    /**
     * Maps a successful artist search to a TabItem carrying its total; on failure it logs under
     * CLASS_NAME and returns null.
     */
    private suspend fun getArtistTabItem(query: String): TabItem? {
        return when (val searchArtistResult = getSearchArtistUseCase(query, true)) {
            is ApiResult.Success -> {
                TabItem(SearchType.ARTIST, searchArtistResult.data.total)
            }

            is ApiResult.Failure -> {
                Logger.log(CLASS_NAME, "getSearchArtistUseCaseFailed")
                null
            }
        }
    }

    /**
     * Same as the artist path, but it searches videos of the given type and labels the tab with
     * that type.
     */
    private suspend fun getVideoTabItem(query: String, type: SearchType): TabItem? {
        return when (val searchVideoResult = getSearchVideoUseCase(query, type, true)) {
            is ApiResult.Success -> {
                TabItem(type, searchVideoResult.data.total)
            }

            is ApiResult.Failure -> {
                Logger.log(CLASS_NAME, "getSearchVideoUseCaseFailed")
                null
            }
        }
    }

    companion object {
        private const val CLASS_NAME = "HideTabWithoutSearchResultUseCase"
    }
}
