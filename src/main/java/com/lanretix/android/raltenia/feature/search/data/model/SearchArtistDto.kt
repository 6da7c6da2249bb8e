/*
 * Gson wrapper for an artist search response that pairs the data block with a status;
 * toSearchArtistResult reads only the data block.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

class SearchArtistDto {
    /**
     * Both fields are lateinit, so comparing, hashing or printing a response whose JSON lacked
     * either one throws.
     */
    @SerializedName("data")
    lateinit var searchArtistData: SearchArtistData
    /**
     * status has no public accessor.
     */
    private lateinit var status: Status

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchArtistDto) return false

        if (searchArtistData != other.searchArtistData) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = searchArtistData.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchArtistDto(" +
                "searchArtistData=$searchArtistData, " +
                "status=$status" +
                ")"
    }
}
