package com.brivalor.video.library.api.data.preview

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * The data field is non-null here, though the trailer inside it may be null.
 */
internal data class TrailerResponseData(
    @c_2("status") val status: Status,
    @c_2("data") val data: TrailerDataBean,
)
