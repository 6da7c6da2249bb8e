/*
 * Holds the last-played record that Gson reads from the JSON keys named in @SerializedName. It is
 * Parcelable so it can travel in a Parcel, and it converts into a VideoProgress.
 */
package com.lanretix.android.raltenia.feature.toppage.data.model

import android.os.Parcelable
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress
import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.VideoButtonStatus
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class LastPlayed(
    @SerializedName("video_id")
    val videoId: Int? = null,
    @SerializedName("duration")
    private val duration: Double? = null,
    @SerializedName("seek_offset")
    private val seekOffset: Long? = null,
    @SerializedName("video_button_status")
    private val videoButtonStatus: VideoButtonStatus? = null
) : Parcelable {
    /**
     * Missing values become 0. The seek position comes from
     * videoButtonStatus.hasBeenPlayed.seekOffset, so a Long of 90 becomes seekFrom 90.0.
     */
    fun toVideoProgress(): VideoProgress {
        return VideoProgress(
            videoId = videoId ?: 0,
            seekFrom = videoButtonStatus?.hasBeenPlayed?.seekOffset?.toDouble() ?: 0.0,
            duration = duration ?: 0.0,
        )
    }
}
