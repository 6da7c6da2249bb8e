package com.lanretix.android.raltenia.feature.mypage.data.mapper

import com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist.FavoriteArtistDto
import mypage.FavoriteArtistItem

/**
 * Keeps list order and length; only each entry's id and name carry over.
 */
fun FavoriteArtistDto.toFavoriteArtistItems(): List<FavoriteArtistItem> {
    return favArtistData.list.map {
        FavoriteArtistItem(it.id, it.name)
    }
}
