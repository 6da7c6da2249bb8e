/*
 * One titled row of recommended items; of its fields, only next is declared nullable.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName

data class RecommendSubsection(
    @SerializedName("title") val title: String,
    @SerializedName("next") val next: String?,
    @SerializedName("type") val type: String,
    @SerializedName("items") val items: List<RecommendSubsectionItem>,
)
