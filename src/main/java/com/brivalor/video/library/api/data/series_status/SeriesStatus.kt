/*
 * Per-series user state keyed by seriesId: a favorite flag and an optional reference to the last
 * played video.
 */
package com.brivalor.video.library.api.data.series_status

import com.google.gson.annotations.SerializedName

data class SeriesStatus(
        @SerializedName("series_id")
        val seriesId: Int,
        @SerializedName("is_favorite")
        val isFavorite: Boolean,
        @SerializedName("last_played_video")
        val lastPlayedVideo: LastPlayedVideo?
)
