package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import va.c_2

/**
 * Each entry carries a series id, a language code, a script code and a name, all non-nullable.
 */
data class SeriesName(
    val id: Int,
    @c_2("series_id")
    val seriesId: Int,
    @c_2("languge_code")
    val languageCode: String,
    @c_2("script_code")
    val scriptCode: String,
    val name: String
)
