/*
 * Maps a genre response to the library SubGenre, passing the parent genres and default order
 * through unchanged.
 */
package com.lanretix.android.raltenia.feature.mypage.data.mapper

import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto
import com.brivalor.video.library.objects.content.SubGenre

fun GenreDto.toSubGenre(): SubGenre {
    return SubGenre(
        id = id,
        name = name,
        parentGenres = parentGenre,
        defaultOrder = defaultOrder
    )
}
