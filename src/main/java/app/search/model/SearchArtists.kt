/*
 * One page of artist search results; items may be null.
 */
package app.search.model

import com.brivalor.video.library.objects.content.Artist

data class SearchArtists(
    val currentPage: Int,
    val total: Int,
    val items: List<Artist>?
)
