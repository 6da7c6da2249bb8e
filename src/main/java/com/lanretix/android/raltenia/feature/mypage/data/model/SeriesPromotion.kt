/*
 * Carries a promotion's link, text and optional images, and makes them Parcelable by hand;
 * writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SeriesPromotion(
    @SerializedName("link")
    val link: String?,

    @SerializedName("text")
    val text: String?,

    @SerializedName("images")
    val images: Images?
) : Parcelable {

    /**
     * Writes link, then text, then an int flag, and writes the images' own fields only when images
     * exist.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
        parcel.writeString(text)
        // Presence flag precedes the optional images
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            images.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeriesPromotion> {
        override fun createFromParcel(parcel: Parcel): SeriesPromotion {
            // Reads in write order; a flag of 0 gives null images, and any other value hands the
            // rest of the parcel to Images.CREATOR.
            return SeriesPromotion(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SeriesPromotion?> {
            return arrayOfNulls(size)
        }
    }
}
