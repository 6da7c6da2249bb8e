/*
 * Holds one page of purchase history decoded by Gson: the purchases list plus paging numbers and
 * page URLs.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import com.google.gson.annotations.SerializedName

/**
 * Of the page URLs only firstPageUrl is non-null, so check the other three for null before
 * following them.
 */
data class PurchaseHistoryData(
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("first_page_url")
    val firstPageUrl: String,
    val from: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @SerializedName("last_page_url")
    val lastPageUrl: String?,
    @SerializedName("next_page_url")
    val nextPageUrl: String?,
    val path: String,
    @SerializedName("per_page")
    val perPage: Int,
    @SerializedName("prev_page_url")
    val prevPageUrl: String?,
    val purchases: List<Purchase>,
    val to: Int,
    val total: Int
)
