/*
 * Converts a favourite-artist response into a list of library Artist objects, keeping only each
 * artist's id and name.
 */
package com.lanretix.android.raltenia.feature.mypage.data.mapper

import com.lanretix.android.raltenia.feature.mypage.data.model.favoriteartist.FavoriteArtistDto
import com.brivalor.video.library.objects.content.Artist

fun FavoriteArtistDto.toFavoriteArtistItems(): List<Artist> {
    return favArtistData.artists.map {
        Artist(it.id, it.name)
    }
}
