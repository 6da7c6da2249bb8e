/*
 * Turns an artist search response into a SearchArtists page, keeping the page number and total and
 * reducing each artist to its id and name.
 */
package com.lanretix.android.raltenia.feature.search.data.mapper

import com.brivalor.video.library.objects.content.Artist
import com.lanretix.android.raltenia.feature.search.data.model.SearchArtistDto
import app.search.model.SearchArtists

fun SearchArtistDto.toSearchArtistResult(): SearchArtists {
    // A null artist list gives an empty page, not a null one.
    val artistItemList = searchArtistData.artists?.map {
        Artist(
            id = it.id,
            artistName = it.name
        )
    } ?: emptyList()

    return SearchArtists(
        currentPage = searchArtistData.page,
        total = searchArtistData.total,
        items = artistItemList
    )
}
