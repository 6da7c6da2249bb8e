/*
 * Single recommended entry with a numeric id, optional image URL, and nested
 * RecommendSubsectionItemData parsed from the data key.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName

data class RecommendSubsectionItem(
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: Int,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("data") val data: RecommendSubsectionItemData,
)
