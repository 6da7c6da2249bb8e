package com.brivalor.video.library.api.data.series

import com.brivalor.video.library.api.data.Status
import json.JsonKey

/**
 * Envelope holding a Status and the series payload under data.
 */
data class SeriesResponseData(
    @JsonKey("status")
    val status: Status,
    @JsonKey("data")
    val data: SeriesDataBean
)
