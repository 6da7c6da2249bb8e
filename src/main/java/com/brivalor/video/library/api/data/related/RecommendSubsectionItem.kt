package com.brivalor.video.library.api.data.related

import va.c_2

/**
 * The id is an Int, and imageUrl is the only nullable field.
 */
internal data class RecommendSubsectionItem(
    @c_2("title") val title: String,
    @c_2("type") val type: String,
    @c_2("id") val id: Int,
    @c_2("image_url") val imageUrl: String?,
    @c_2("data") val data: RecommendSubsectionItemData,
)
