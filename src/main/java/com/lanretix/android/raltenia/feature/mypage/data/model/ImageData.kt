/*
 * Single image entry with a URL and pixel size, read by Gson and parcelable. The Parcel
 * constructor reads url, width and height in the order writeToParcel writes them, so the two must
 * change together.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageData(
    @SerializedName(value = "url")
    val url: String,
    @SerializedName(value = "width")
    val width: Int,
    @SerializedName(value = "height")
    val height: Int
) : Parcelable {
    /**
     * A null url in the parcel fails the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(url)
        out.writeInt(width)
        out.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageData> {
        override fun createFromParcel(parcel: Parcel): ImageData {
            return ImageData(parcel)
        }

        override fun newArray(size: Int): Array<ImageData?> {
            return arrayOfNulls(size)
        }
    }
}
