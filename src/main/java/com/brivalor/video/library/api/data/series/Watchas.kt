package com.brivalor.video.library.api.data.series

import json.JsonKey

/**
 * Constructor defaults are rating -1.0f and url empty.
 */
data class Watchas(
    @JsonKey("rating")
    val rating: Float = -1.0f,
    @JsonKey("url")
    val url: String = ""
)
