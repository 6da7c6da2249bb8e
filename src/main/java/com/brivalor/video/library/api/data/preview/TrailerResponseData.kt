/*
 * Top-level reply pairing a status with a TrailerDataBean; Gson can still leave data null despite
 * its type.
 */
package com.brivalor.video.library.api.data.preview

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class TrailerResponseData(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: TrailerDataBean,
)
