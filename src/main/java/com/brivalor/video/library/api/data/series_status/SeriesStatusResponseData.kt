package com.brivalor.video.library.api.data.series_status

import com.brivalor.video.library.api.data.Status
import json.JsonKey

/**
 * Envelope pairing a Status with the series status payload.
 */
data class SeriesStatusResponseData(
    @JsonKey("status")
    val status: Status,
    @JsonKey("data")
    val data: SeriesStatusDataBean
)
