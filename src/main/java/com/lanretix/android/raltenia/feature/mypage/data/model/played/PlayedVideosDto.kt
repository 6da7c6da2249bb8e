package com.lanretix.android.raltenia.feature.mypage.data.model.played

import va.c_2

/**
 * The previous, next and last page URLs are nullable and need checks before use. firstPageUrl and
 * path are non-nullable.
 */
data class PlayedVideosDto(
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
    val to: Int,
    val total: Int,
    @c_2("videos")
    val playedVideos: List<PlayedVideo>
)
