/*
 * Carries a video's button state, which Gson reads from JSON through field-level keys and which is
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * share one layout: fields in declaration order, booleans as 0 or 1 ints, each nullable value
 * behind a 0 or 1 presence int, and the license list behind its size. Any change to one method
 * must be made in the other the same way.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class VideoButtonStatus(
    @field:SerializedName("video_id")
    val videoId: Int,
    @field:SerializedName("downloadable")
    val downloadable: Boolean,
    @field:SerializedName("has_been_played")
    val hasBeenPlayed: HasBeenPlayed?,
    @field:SerializedName("button_type")
    val buttonType: String,
    @field:SerializedName("button_licenses")
    val buttonLicenses: List<ButtonLicense>,
    @field:SerializedName("is_favorite")
    val isFavorite: Boolean,
    @field:SerializedName("notify_me_when_ready")
    val notifyMeWhenReady: Boolean,
    @field:SerializedName("last_played_time_offset")
    val lastPlayedTimeOffset: Long?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoButtonStatus) return false
        if (videoId != other.videoId) return false
        if (downloadable != other.downloadable) return false
        if (hasBeenPlayed != other.hasBeenPlayed) return false
        if (buttonType != other.buttonType) return false
        if (buttonLicenses != other.buttonLicenses) return false
        if (isFavorite != other.isFavorite) return false
        if (notifyMeWhenReady != other.notifyMeWhenReady) return false
        if (lastPlayedTimeOffset != other.lastPlayedTimeOffset) return false
        return true
    }

    override fun hashCode(): Int {
        // Booleans count as 1 or 0 and nulls as 0. For example, id 7 with downloadable true gives
        // 31 * 7 + 1 = 218 before the next field.
        var result = videoId
        result = 31 * result + (if (downloadable) 1 else 0)
        result = 31 * result + (hasBeenPlayed?.hashCode() ?: 0)
        result = 31 * result + buttonType.hashCode()
        result = 31 * result + buttonLicenses.hashCode()
        result = 31 * result + (if (isFavorite) 1 else 0)
        result = 31 * result + (if (notifyMeWhenReady) 1 else 0)
        result = 31 * result + (lastPlayedTimeOffset?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VideoButtonStatus(videoId=$videoId, downloadable=$downloadable, hasBeenPlayed=$hasBeenPlayed, buttonType=$buttonType, buttonLicenses=$buttonLicenses, isFavorite=$isFavorite, notifyMeWhenReady=$notifyMeWhenReady, lastPlayedTimeOffset=$lastPlayedTimeOffset)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(videoId)
        dest.writeInt(if (downloadable) 1 else 0)
        // Only a presence int is written before the nested HasBeenPlayed's own two longs, with no
        // extra marker for it.
        if (hasBeenPlayed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            hasBeenPlayed.writeToParcel(dest, flags)
        }
        dest.writeString(buttonType)
        // The size goes first so the reader knows how many licenses to rebuild, and an empty list
        // writes only 0.
        dest.writeInt(buttonLicenses.size)
        buttonLicenses.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeInt(if (notifyMeWhenReady) 1 else 0)
        // An offset of 1500 writes int 1 and then long 1500, while null writes just int 0.
        if (lastPlayedTimeOffset == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(lastPlayedTimeOffset)
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoButtonStatus> {
        override fun createFromParcel(parcel: Parcel): VideoButtonStatus {
            // Named arguments are evaluated in the order written here, so this listing fixes the
            // read order and must match writeToParcel.
            return VideoButtonStatus(
                videoId = parcel.readInt(),
                downloadable = parcel.readInt() != 0,
                hasBeenPlayed = if (parcel.readInt() != 0) {
                    // The nested object's two longs are read straight after its presence int.
                    HasBeenPlayed.createFromParcel(parcel)
                } else {
                    null
                },
                buttonType = parcel.readString()!!,
                buttonLicenses = mutableListOf<ButtonLicense>().let {
                    // The count read from the parcel sets how many licenses are read. Each is
                    // appended at its index, so order is kept, and a count of 0 gives an empty
                    // list.
                    repeat(parcel.readInt()) { index ->
                        it.add(index, parcelableCreator<ButtonLicense>().createFromParcel(parcel))
                    }
                    it
                },
                isFavorite = parcel.readInt() != 0,
                notifyMeWhenReady = parcel.readInt() != 0,
                lastPlayedTimeOffset = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<VideoButtonStatus?> {
            return arrayOfNulls(size)
        }
    }
}
