/*
 * Gson model of one page of played videos, with the list under the JSON key videos plus paging
 * data. currentPage and lastPage give the position, and the previous, next and last page URLs are
 * nullable while firstPageUrl and path are not.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.played

import com.google.gson.annotations.SerializedName

data class PlayedVideosDto(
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
    val to: Int,
    val total: Int,
    @SerializedName("videos")
    val playedVideos: List<PlayedVideo>
)
