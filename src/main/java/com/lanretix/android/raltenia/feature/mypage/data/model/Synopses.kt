/*
 * Maps the has_long and medium synopsis JSON keys for Gson.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import com.google.gson.annotations.SerializedName

data class Synopses(
    @SerializedName("has_long") var hasLong: Boolean,
    @SerializedName("medium") var medium: String
)
