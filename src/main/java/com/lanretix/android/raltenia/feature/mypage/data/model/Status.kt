/*
 * Holds a status with an optional message and subtype and a required type, flattened to a Parcel
 * as three strings in a fixed order.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import android.os.Parcel
import android.os.Parcelable

data class Status(
    val message: String?,
    val subtype: String?,
    val type: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(subtype)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            // Reads message, subtype and type in the order they were written; the !! throws
            // NullPointerException if the type slot holds null.
            return Status(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
