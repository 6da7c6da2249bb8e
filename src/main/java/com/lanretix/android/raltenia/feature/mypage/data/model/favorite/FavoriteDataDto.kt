/*
 * Describes one page of a paginated favorites listing: the entries themselves, plus the current
 * and last page numbers, the from and to range, the page size, the total and the page URLs, all
 * read from snake_case keys.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName

/**
 * Only nextPageUrl and prevPageUrl are declared nullable, so callers should check them for null
 * before following them.
 */
data class FavoriteDataDto(
    @SerializedName("current_page") val currentPage: Int,
    val favorites: List<Favorite>,
    @SerializedName("first_page_url") val firstPageUrl: String,
    val from: Int,
    @SerializedName("last_page") val lastPage: Int,
    @SerializedName("last_page_url") val lastPageUrl: String,
    @SerializedName("next_page_url") val nextPageUrl: String?,
    val path: String,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("prev_page_url") val prevPageUrl: String?,
    val to: Int,
    val total: Int
)
