/*
 * Gson model of one page of favorite artists, read from the data object of FavoriteArtistDto along
 * with the paging counters.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist

import com.google.gson.annotations.SerializedName

data class FavArtistData(
    val artists: List<FavoriteArtist>,
    @SerializedName("current_page")
    val currentPage: Int,
    val from: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @SerializedName("per_page")
    val perPage: Int,
    val to: Int,
    val total: Int
)
