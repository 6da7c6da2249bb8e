/*
 * Gson model of a recommendation response, holding its list of sections.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName

data class Recommends internal constructor(
    @SerializedName("sections")
    val sections: List<RecommendSection>,
)
