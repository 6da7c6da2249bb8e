package com.brivalor.video.library.api.data.series

import json.JsonKey

/**
 * One name of a series for a language and script pair.
 */
data class SeriesName(
    @JsonKey("id")
    val id: Int,
    @JsonKey("series_id")
    val seriesId: Int,
    @JsonKey("language_code")
    val languageCode: String,
    @JsonKey("script_code")
    val scriptCode: String,
    @JsonKey("name")
    val name: String
)
