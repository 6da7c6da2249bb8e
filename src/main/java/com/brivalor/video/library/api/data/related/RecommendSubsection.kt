package com.brivalor.video.library.api.data.related

import va.c_2

/**
 * Only next is optional. The title, type and items are non-null.
 */
internal data class RecommendSubsection(
    @c_2("title") val title: String,
    @c_2("next") val next: String?,
    @c_2("type") val type: String,
    @c_2("items") val items: List<RecommendSubsectionItem>,
)
