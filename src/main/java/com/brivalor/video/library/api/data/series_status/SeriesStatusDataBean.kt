package com.brivalor.video.library.api.data.series_status

import json.JsonKey

/**
 * Wraps the series_status list; the list itself is non-null.
 */
data class SeriesStatusDataBean(
        @JsonKey("series_status")
        val seriesStatus: List<SeriesStatus>
)
