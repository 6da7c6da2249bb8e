/*
 * Gson model that holds a rating and a URL read from the JSON keys rating and url.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import com.google.gson.annotations.SerializedName

data class Filmarks(
    @SerializedName(value = "rating")
    var rating: Float,
    @SerializedName("url")
    var url: String
)
