/*
 * Wraps the id of the last played video, which may be null.
 */
package com.brivalor.video.library.api.data.series_status

import com.google.gson.annotations.SerializedName

data class LastPlayedVideo(
        @SerializedName("video_id")
        val videoId: Int?
)
