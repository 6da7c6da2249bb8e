/*
 * Subtitle formats, parcelled by enum name, so reading them back does not depend on constant
 * order.
 */
package com.pritatia.android.ottfs.player.data

import android.os.Parcel
import android.os.Parcelable

enum class KKSSubtitleType: Parcelable {
    VTT,
    TTML;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, so renaming a constant breaks reading data written under the
        // old name.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<KKSSubtitleType> {
        override fun createFromParcel(source: Parcel): KKSSubtitleType {
            // Throws if the string is null or names no constant.
            return valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<KKSSubtitleType?> {
            return arrayOfNulls(size)
        }
    }
}
