/*
 * Gson model for one name of a series, tied to it by seriesId and tagged with language and script
 * codes.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName

data class SeriesName(
    val id: Int,
    @SerializedName("series_id")
    val seriesId: Int,
    @SerializedName("languge_code")
    val languageCode: String,
    @SerializedName("script_code")
    val scriptCode: String,
    val name: String
)
