/*
 * A titled group of subsections, parsed from the title and sub_sections keys.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName

data class RecommendSection(
    @SerializedName("title") val title: String,
    @SerializedName("sub_sections") val subSections: List<RecommendSubsection>,
)
