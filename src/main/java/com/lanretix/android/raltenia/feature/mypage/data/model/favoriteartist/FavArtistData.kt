package com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist

import va.c_2

/**
 * One page of favourite artists, together with the paging counters sent with it.
 */
data class FavArtistData(
    val artists: List<FavoriteArtist>,
    @c_2("current_page")
    val currentPage: Int,
    val from: Int,
    @c_2("last_page")
    val lastPage: Int,
    @c_2("per_page")
    val perPage: Int,
    val to: Int,
    val total: Int
)
