package com.lanretix.android.raltenia.feature.mypage.data.model

import va.c_2

/**
 * Both fields are mutable and non-null, with no default values.
 */
data class Filmarks(
    @c_2(value = "rating")
    var rating: Float,
    @c_2("url")
    var url: String
)
