package com.brivalor.video.library.api.data.series

import json.JsonKey

/**
 * Both fields are non-null, so has_long and medium must map.
 */
data class Synopses(
    @JsonKey("has_long")
    val hasLong: Boolean,
    @JsonKey("medium")
    val medium: String
)
