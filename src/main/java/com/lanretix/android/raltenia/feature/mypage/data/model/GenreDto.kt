/*
 * Genre record that Gson reads from JSON, with id -1, empty strings and an empty list when fields
 * are missing; it can also travel in an Android Parcel. The Parcel constructor and writeToParcel
 * must share one field order: id, name, parent count, each parent genre, then default order.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GenreDto(
    @SerializedName(value = "id")
    val id: Int = -1,
    @SerializedName(value = "name")
    val name: String = "",
    @SerializedName(value = "parent_genre")
    val parentGenre: List<MainGenre> = emptyList(),
    @SerializedName(value = "default_ord")
    val defaultOrder: String = ""
) : Parcelable {
    /**
     * A null name or order in the parcel fails the !! check here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        // The genres are stored as their count followed by each genre
        List(parcel.readInt()) { MainGenre(parcel) },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // The count comes first so the reader knows how many MainGenre entries to rebuild; two
        // parents are written as 2 followed by both genres.
        parcel.writeInt(parentGenre.size)
        for (genre in parentGenre) {
            genre.writeToParcel(parcel, flags)
        }
        parcel.writeString(defaultOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenreDto> {
        override fun createFromParcel(parcel: Parcel): GenreDto {
            return GenreDto(parcel)
        }

        override fun newArray(size: Int): Array<GenreDto?> {
            return arrayOfNulls(size)
        }
    }

}
