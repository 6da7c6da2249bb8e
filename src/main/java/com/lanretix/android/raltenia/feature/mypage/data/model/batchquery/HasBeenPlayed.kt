/*
 * Pairs a seek offset with a played-at value, which Gson fills from JSON and which is passed
 * between Android components as a Parcelable. writeToParcel writes the two longs in a fixed order.
 * The private parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must change together.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class HasBeenPlayed(
    @field:SerializedName("seek_offset")
    val seekOffset: Long,
    @field:SerializedName("played_at")
    val playedAt: Long
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HasBeenPlayed) return false
        if (seekOffset != other.seekOffset) return false
        if (playedAt != other.playedAt) return false
        return true
    }

    override fun hashCode(): Int {
        var result = seekOffset.hashCode()
        result = 31 * result + playedAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "HasBeenPlayed(seekOffset=$seekOffset, playedAt=$playedAt)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(seekOffset)
        dest.writeLong(playedAt)
    }

    companion object CREATOR : Parcelable.Creator<HasBeenPlayed> {
        override fun createFromParcel(parcel: Parcel): HasBeenPlayed {
            return HasBeenPlayed(parcel)
        }

        override fun newArray(size: Int): Array<HasBeenPlayed?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments are evaluated left to right, so the first long read becomes seekOffset and the
     * second becomes playedAt, mirroring writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
    )
}
