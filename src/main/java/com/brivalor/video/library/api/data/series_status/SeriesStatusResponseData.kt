/*
 * Gson envelope for series status responses, pairing a Status with a SeriesStatusDataBean payload.
 */
package com.brivalor.video.library.api.data.series_status

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class SeriesStatusResponseData(
    @SerializedName("status")
    val status: Status,
    @SerializedName("data")
    val data: SeriesStatusDataBean
)
