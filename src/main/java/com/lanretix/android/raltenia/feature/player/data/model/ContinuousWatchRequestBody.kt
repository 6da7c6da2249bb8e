/*
 * A request body that carries one video id, a list of ids, or both, under snake_case JSON keys. It
 * is also Parcelable in a hand-written format. Each nullable field is written as a 0 or 1 presence
 * flag followed by its value, and the reading constructor must consume the ints in exactly the
 * order they are written.
 */
package com.lanretix.android.raltenia.feature.player.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContinuousWatchRequestBody(
    @SerializedName("video_id")
    val videoId: Int? = null,
    @SerializedName("video_ids")
    val videoIds: List<Int>? = null
) : Parcelable {
    /**
     * Mirrors writeToParcel: it reads a flag, then the id only if the flag is nonzero. It then
     * reads a second flag, followed by a size and that many ints. For example, a null id with ids
     * [5, 9] is written as 0, 1, 2, 5, 9.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val videoList = mutableListOf<Int>()
            for (i in 0 until size) {
                videoList.add(parcel.readInt())
            }
            videoList
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (videoId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoId)
        }
        if (videoIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many ints follow. An empty
            // list writes 1, 0 and reads back as an empty list, not null.
            parcel.writeInt(videoIds.size)
            videoIds.forEach { parcel.writeInt(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContinuousWatchRequestBody> {
            override fun createFromParcel(parcel: Parcel): ContinuousWatchRequestBody {
                return ContinuousWatchRequestBody(parcel)
            }

            override fun newArray(size: Int): Array<ContinuousWatchRequestBody?> {
                return arrayOfNulls(size)
            }
        }
    }
}
