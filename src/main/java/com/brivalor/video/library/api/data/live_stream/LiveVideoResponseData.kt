/*
 * Response envelope that pairs the shared Status with one LiveVideoDataBean read from the "data"
 * key.
 */
package com.brivalor.video.library.api.data.live_stream

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class LiveVideoResponseData(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: LiveVideoDataBean
)
