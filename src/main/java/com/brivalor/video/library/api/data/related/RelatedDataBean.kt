/*
 * Gson maps the "recommends" object of the related-content response here.
 */
package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName

data class RelatedDataBean(
    @SerializedName("recommends")
    val recommends : Recommends
)
