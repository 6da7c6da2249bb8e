package com.brivalor.video.library.api.data.related

import com.google.gson.annotations.SerializedName
import com.brivalor.video.library.api.data.Status

/**
 * Recommendation API Response Data Class
 */
data class RelatedResponseData (
    @SerializedName("status")
    private val status : Status,

    @SerializedName("data")
    val data : RelatedDataBean
)
