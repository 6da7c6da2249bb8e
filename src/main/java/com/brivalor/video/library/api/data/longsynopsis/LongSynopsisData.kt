package com.brivalor.video.library.api.data.longsynopsis

import va.c_2

/**
 * Both fields default to an empty string, so either may be omitted when constructing.
 */
data class LongSynopsisData(
    @c_2("title") val title: String = "",
    @c_2("text") val text: String = ""
)
