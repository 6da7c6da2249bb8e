package com.brivalor.video.library.api.data.live_stream

import va.c_2

/**
 * There is one non-null string per streaming format. The Resource itself is nullable in
 * LiveVideoDataBean.
 */
data class Resource(
    @c_2("HLS") val hls: String,
    @c_2("MPEG-DASH") val mpegDash: String,
    @c_2("MPEG-DASH-VO") val mpegDashVo: String
)
