/*
 * Gson envelope for a series response, pairing a Status with the series payload.
 */
package com.brivalor.video.library.api.data.series

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class SeriesResponseData(
    @SerializedName("status")
    val status: Status,
    @SerializedName("data")
    val data: SeriesDataBean
)
