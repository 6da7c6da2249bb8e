/*
 * Gson payload listing SeriesStatus entries under the series_status key.
 */
package com.brivalor.video.library.api.data.series_status

import com.google.gson.annotations.SerializedName

data class SeriesStatusDataBean(
        @SerializedName("series_status")
        val seriesStatus: List<SeriesStatus>
)
