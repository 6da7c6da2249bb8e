/*
 * A subtitle's url, format and language, made Parcelable by hand so it can travel in a Parcel.
 */
package com.pritatia.android.ottfs.player.data

import android.os.Parcel
import android.os.Parcelable

data class KKSSubtitle(val url: String, val mineType: KKSSubtitleType, val language: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // The type goes in by its enum name, and createFromParcel reads url, type and language in
        // this same order, so both must change together.
        dest.writeString(mineType.name)
        dest.writeString(language)
    }

    companion object CREATOR : Parcelable.Creator<KKSSubtitle> {
        override fun createFromParcel(source: Parcel): KKSSubtitle {
            // A null string or an unknown type name throws here instead of giving a partial
            // subtitle.
            return KKSSubtitle(source.readString()!!, KKSSubtitleType.valueOf(source.readString()!!),source.readString()!!)
        }

        override fun newArray(size: Int): Array<KKSSubtitle?> {
            return arrayOfNulls(size)
        }
    }
}
