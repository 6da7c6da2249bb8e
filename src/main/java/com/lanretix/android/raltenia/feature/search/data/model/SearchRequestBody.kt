/*
 * Request body for a search: Gson serializes it as the query plus an optional video type, and it
 * can be passed between Android components as a Parcelable.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType

data class SearchRequestBody(
    @SerializedName("query")
    val query: String,

    @SerializedName("video_type")
    val videoType: String? = null
) : Parcelable {
    /**
     * Derived on every read and not stored, so it is neither serialized by Gson nor written to a
     * parcel.
     */
    val searchType: SearchType
        get() = SearchType.fromVideoType(videoType)

    /**
     * The write order must match the read order in createFromParcel: query first, then videoType,
     * which may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeString(videoType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchRequestBody> =
            object : Parcelable.Creator<SearchRequestBody> {
                override fun createFromParcel(parcel: Parcel): SearchRequestBody {
                    // query was written from a non-null String, so the !! can fail only on a
                    // parcel that was not produced by writeToParcel.
                    return SearchRequestBody(
                        query = parcel.readString()!!,
                        videoType = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<SearchRequestBody?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
