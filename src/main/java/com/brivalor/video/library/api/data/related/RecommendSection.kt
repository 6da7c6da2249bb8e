package com.brivalor.video.library.api.data.related

import va.c_2

/**
 * A titled group of subsections. The list is non-null but may be empty.
 */
internal data class RecommendSection(
    @c_2("title") val title: String,
    @c_2("sub_sections") val subSections: List<RecommendSubsection>,
)
