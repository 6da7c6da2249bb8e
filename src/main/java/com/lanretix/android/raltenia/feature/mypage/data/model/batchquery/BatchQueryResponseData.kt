/*
 * Wraps a batch query response: a library Status alongside the BatchQueryData payload read from
 * the data key.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName
import com.brivalor.video.library.api.data.Status

data class BatchQueryResponseData(
    @SerializedName("status")
    val status: Status,
    @SerializedName("data")
    val `data`: BatchQueryData,
)
