/*
 * Gson model for one section of the tab layout response, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.tablayout

import com.google.gson.annotations.SerializedName

data class SectionDto(
    @SerializedName("content_type") val contentType: String,
    @SerializedName("content_url") val contentUrl: String,
    @SerializedName("title") val title: String
)
