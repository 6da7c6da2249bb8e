/*
 * Response envelope that pairs the shared Status with one LongSynopsisData read from the "data"
 * key.
 */
package com.brivalor.video.library.api.data.longsynopsis

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class LongSynopsisRespondData(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: LongSynopsisData
)
