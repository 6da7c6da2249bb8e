/*
 * Holds one page of results plus the server's total, page and per_page counters.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing result_items key leaves items null rather than empty.
 */
data class SearchVideoData(
    val total: Int,
    val page: Int,
    @SerializedName("per_page")
    val perPage: Int,
    @SerializedName("result_items")
    val items: List<SearchResultItem>?
)
