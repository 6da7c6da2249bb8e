/*
 * One page of content search results, tagged with its search type.
 */
package app.search.model

import com.lanretix.android.raltenia.feature.search.domain.model.SearchType

data class SearchContentItems(
    val currentPage: Int,
    val total: Int,
    val items: List<SearchContentItem>?,
    val searchType: SearchType
)
