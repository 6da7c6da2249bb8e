/*
 * Request body that Gson serializes as a series_ids array of integers.
 */
package com.brivalor.video.library.api.data.series_status

import com.google.gson.annotations.SerializedName

data class SeriesStatusRequestData(
        @SerializedName("series_ids")
        val seriesIds: List<Int>
)
