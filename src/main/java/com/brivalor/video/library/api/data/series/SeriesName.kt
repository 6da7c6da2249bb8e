/*
 * Gson-mapped record for one localized series name; seriesId links it to its series, and the
 * language and script codes identify which rendering it is.
 */
package com.brivalor.video.library.api.data.series

import com.google.gson.annotations.SerializedName

data class SeriesName(
    @SerializedName("id")
    val id: Int,
    @SerializedName("series_id")
    val seriesId: Int,
    @SerializedName("language_code")
    val languageCode: String,
    @SerializedName("script_code")
    val scriptCode: String,
    @SerializedName("name")
    val name: String
)
