/*
 * Carries a series promotion's optional link, text and images, which Gson fills from JSON and
 * Android passes between components as a Parcelable. The Parcel constructor and writeToParcel are
 * a matched pair, so CREATOR can rebuild an equal object only while both handle the fields in the
 * same order.
 */
package com.brivalor.video.library.api.data.series

import android.os.Parcel
import android.os.Parcelable
import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.google.gson.annotations.SerializedName

data class SeriesPromotion(
        @SerializedName("link")
        val link: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("images")
        val images: Images?
): Parcelable {
        /**
         * Reads the fields in the exact order writeToParcel writes them; reordering either side
         * would swap link and text or misread the images.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Images::class.java.classLoader)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(link)
                parcel.writeString(text)
                parcel.writeParcelable(images, flags)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SeriesPromotion> = object : Parcelable.Creator<SeriesPromotion> {
                        override fun createFromParcel(parcel: Parcel): SeriesPromotion {
                                return SeriesPromotion(parcel)
                        }

                        override fun newArray(size: Int): Array<SeriesPromotion?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
