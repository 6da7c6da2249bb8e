package com.brivalor.video.library.api.data.live_stream

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * Both fields are non-null. toLiveVideo works on data alone, so status is not consulted there.
 */
data class LiveVideoResponseData(
    @c_2("status") val status: Status,
    @c_2("data") val data: LiveVideoDataBean
)
