/*
 * A rating and URL pair; rating defaults to -1.0f and url to empty when omitted.
 */
package com.brivalor.video.library.api.data.series

import com.google.gson.annotations.SerializedName

data class Watchas(
    @SerializedName("rating")
    val rating: Float = -1.0f,
    @SerializedName("url")
    val url: String = ""
)
