package com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import va.c_2

/**
 * Wraps one page of favourite artists together with the response status.
 */
data class FavoriteArtistDto(
    @c_2("data")
    val favArtistData: FavArtistData,
    val status: Status
)
