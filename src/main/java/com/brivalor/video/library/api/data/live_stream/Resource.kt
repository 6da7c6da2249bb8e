/*
 * Maps the JSON resource object to three strings, keyed HLS, MPEG-DASH and MPEG-DASH-VO.
 */
package com.brivalor.video.library.api.data.live_stream

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("HLS") val hls: String,
    @SerializedName("MPEG-DASH") val mpegDash: String,
    @SerializedName("MPEG-DASH-VO") val mpegDashVo: String
)
