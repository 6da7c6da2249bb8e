package com.brivalor.video.library.api.data.longsynopsis

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * Unlike LongSynopsisData, neither field has a default, so both must be supplied.
 */
data class LongSynopsisRespondData(
    @c_2("status") val status: Status,
    @c_2("data") val data: LongSynopsisData
)
