/*
 * Tracks a series' subscription state and its last played video, built from defaults, explicit
 * values, JSON or a Parcel. Every constructor goes through the primary one, whose defaults are -1,
 * false and -1; the JSON constructor then overwrites the fields. The parcel layout is three ints:
 * series id, subscribed flag, last played id. writeToParcel writes them in that order and
 * ParcelCreator reads them back in that order.
 */
package com.brivalor.video.library.objects.content

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SeriesStatus : Parcelable {
    var seriesId: Int
    var isSubscribed: Boolean = false
    var lastPlayedId: Int

    @JvmOverloads
    constructor(id: Int = -1, isSubscribe: Boolean = false, lastPlayedId: Int = -1) {
        this.seriesId = id
        this.isSubscribed = isSubscribe
        this.lastPlayedId = lastPlayedId
    }

    internal class ParcelCreator : Parcelable.Creator<SeriesStatus> {
        override fun createFromParcel(parcel: Parcel): SeriesStatus {
            // Arguments are evaluated left to right, so the three reads take the ints in the order
            // they were written. Any nonzero flag means subscribed.
            return SeriesStatus(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SeriesStatus?> {
            return arrayOfNulls<SeriesStatus>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeriesStatus) return false

        if (seriesId != other.seriesId) return false
        if (isSubscribed != other.isSubscribed) return false
        if (lastPlayedId != other.lastPlayedId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = seriesId.hashCode()
        result = 31 * result + (if (isSubscribed) 1 else 0)
        result = 31 * result + lastPlayedId.hashCode()
        return result
    }

    override fun toString(): String {
        return "SeriesStatus(id=$seriesId, isSubscribe=$isSubscribed, lastPlayedId=$lastPlayedId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(seriesId)
        out.writeInt(if (isSubscribed) 1 else 0)
        out.writeInt(lastPlayedId)
    }

    constructor(obj: JSONObject) : this() {
        // optInt gives 0 when "series_id" is absent, not the -1 default. optBoolean gives false
        // when "is_favorite" is absent.
        seriesId = obj.optInt("series_id")
        isSubscribed = obj.optBoolean("is_favorite")
        // Gives -1 when "last_played_video" is missing or not an object. An object present without
        // "video_id" gives 0.
        lastPlayedId = obj.optJSONObject("last_played_video")?.optInt("video_id") ?: -1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeriesStatus> = ParcelCreator()
    }
}
