/*
 * Gson model for the data block of an artist search: paging numbers and the artist list, with
 * hand-written equality over all four fields.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName

class SearchArtistData {
    var total: Int = 0
    /**
     * page passes straight through as currentPage of SearchArtists, while perPage is kept only for
     * equality and printing.
     */
    var page: Int = 0

    @SerializedName("per_page")
    private var perPage: Int = 0

    /**
     * artists stays null when result_artists is absent, and the mapper then produces an empty
     * list.
     */
    @SerializedName("result_artists")
    var artists: List<SearchArtist>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchArtistData) return false

        if (total != other.total) return false
        if (page != other.page) return false
        if (perPage != other.perPage) return false
        if (artists != other.artists) return false

        return true
    }

    override fun hashCode(): Int {
        var result = total.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + perPage.hashCode()
        result = 31 * result + (artists?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchArtistData(" +
                "total=$total, " +
                "page=$page, " +
                "perPage=$perPage, " +
                "artists=$artists" +
                ")"
    }
}
