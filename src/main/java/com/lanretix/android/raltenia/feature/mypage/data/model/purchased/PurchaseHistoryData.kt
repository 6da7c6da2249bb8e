package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import va.c_2

/**
 * One page of purchase history; lastPageUrl, nextPageUrl and prevPageUrl may be null, while
 * firstPageUrl and path may not.
 */
data class PurchaseHistoryData(
    @c_2("current_page")
    val currentPage: Int,
    @c_2("first_page_url")
    val firstPageUrl: String,
    val from: Int,
    @c_2("last_page")
    val lastPage: Int,
    @c_2("last_page_url")
    val lastPageUrl: String?,
    @c_2("next_page_url")
    val nextPageUrl: String?,
    val path: String,
    @c_2("per_page")
    val perPage: Int,
    @c_2("prev_page_url")
    val prevPageUrl: String?,
    val purchases: List<Purchase>,
    val to: Int,
    val total: Int
)
