package com.brivalor.video.library.api.data.series_status

import json.JsonKey

/**
 * videoId is nullable, so an entry may carry no id.
 */
data class LastPlayedVideo(
        @JsonKey("video_id")
        val videoId: Int?
)
