/*
 * Parent genre id and name, which Gson reads with defaults of -1 and an empty string. It is
 * parcelable so that GenreDto can nest it. GenreDto calls this Parcel constructor and
 * writeToParcel directly, so the id-then-name order here is part of GenreDto's parcel layout.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MainGenre(
    @SerializedName(value = "id")
    val id: Int = -1,
    @SerializedName(value = "name")
    val name: String = ""
) : Parcelable {
    /**
     * A null name in the parcel fails the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MainGenre> {
        override fun createFromParcel(parcel: Parcel): MainGenre {
            return MainGenre(parcel)
        }

        override fun newArray(size: Int): Array<MainGenre?> {
            return arrayOfNulls(size)
        }
    }
}
