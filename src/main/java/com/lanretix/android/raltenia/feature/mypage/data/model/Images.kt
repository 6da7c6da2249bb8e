/*
 * Set of up to six optional image sizes for one item, from small to 4xlarge, which Gson reads and
 * which can pass through Parcels. Each size is stored as a presence flag, followed by its
 * ImageData fields when present. The order is fixed, and the Parcel constructor and writeToParcel
 * must share it. The JSON keys 2xlarge, 3xlarge and 4xlarge start with a digit, so their
 * properties carry a leading underscore and take the key from SerializedName.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName(value = "small")
    val small: ImageData?,
    @SerializedName(value = "medium")
    val medium: ImageData?,
    @SerializedName(value = "large")
    val large: ImageData?,
    @SerializedName(value = "2xlarge")
    val _2xlarge: ImageData?,
    @SerializedName(value = "3xlarge")
    val _3xlarge: ImageData?,
    @SerializedName(value = "4xlarge")
    val _4xlarge: ImageData?

) : Parcelable {
    // Each image is preceded by a flag: 0 when absent, 1 when present
    constructor(parcel: Parcel) : this(
        when (parcel.readInt()) {
            // Only 0 reads as absent; any other flag value is taken as present and reads an
            // ImageData.
            0 -> null
            else -> ImageData(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> ImageData(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> ImageData(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> ImageData(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> ImageData(parcel)
        },
        when (parcel.readInt()) {
            0 -> null
            else -> ImageData(parcel)
        }
    )

    /**
     * Writes the sizes in the order small, medium, large, 2xlarge, 3xlarge, 4xlarge. For example,
     * if small is absent and medium is present, the parcel starts with 0, then 1 followed by
     * medium's url, width and height.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (small) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                small.writeToParcel(out, flags)
            }
        }
        when (medium) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                medium.writeToParcel(out, flags)
            }
        }
        when (large) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                large.writeToParcel(out, flags)
            }
        }
        when (_2xlarge) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                _2xlarge.writeToParcel(out, flags)
            }
        }
        when (_3xlarge) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                _3xlarge.writeToParcel(out, flags)
            }
        }
        when (_4xlarge) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                _4xlarge.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Labels the last three sizes by their JSON keys rather than the underscored property names.
     */
    override fun toString(): String {
        return "Images(small=$small, medium=$medium, large=$large, 2xlarge=$_2xlarge, 3xlarge=$_3xlarge, 4xlarge=$_4xlarge)"
    }

    companion object CREATOR : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images {
            return Images(parcel)
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }
}
