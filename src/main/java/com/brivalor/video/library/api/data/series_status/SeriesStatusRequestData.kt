package com.brivalor.video.library.api.data.series_status

import json.JsonKey

/**
 * Holds the series ids to query, under key series_ids.
 */
data class SeriesStatusRequestData(
        @JsonKey("series_ids")
        val seriesIds: List<Int>
)
