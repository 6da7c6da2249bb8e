package com.brivalor.video.library.api.data.series_status

import json.JsonKey

/**
 * Check lastPlayedVideo and its videoId for null separately.
 */
data class SeriesStatus(
        @JsonKey("series_id")
        val seriesId: Int,
        @JsonKey("is_favorite")
        val isFavorite: Boolean,
        @JsonKey("last_played_video")
        val lastPlayedVideo: LastPlayedVideo?
)
