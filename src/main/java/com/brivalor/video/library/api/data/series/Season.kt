/*
 * Holds one season entry of a series and makes it Parcelable, so it can be passed between Android
 * components. Defaults of -1 and an empty title apply whenever a value is constructed without
 * arguments.
 */
package com.brivalor.video.library.api.data.series

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Season(
    @SerializedName("sequence_number")
    val sequenceNumber : Float = -1.0f,

    @SerializedName("display_title")
    val displayTitle : String = "",

    @SerializedName("series_id")
    val seriesId : Int = -1
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() : Int {
        return 0
    }

    /**
     * The write order of float, string and int must match the read order in createFromParcel
     * exactly, or fields come back shifted.
     */
    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeFloat(sequenceNumber)
        parcel.writeString(displayTitle)
        parcel.writeInt(seriesId)
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel : Parcel) : Season {
            return Season(
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size : Int) : Array<Season?> {
            return arrayOfNulls(size)
        }
    }
}
