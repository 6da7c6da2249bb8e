/*
 * Response to a log call: a status, plus a data object whose boolean "result" array is exposed as
 * key.
 */
package com.brivalor.video.library.api.data.log

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class LogResponseData(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: DataBean
) {
    data class DataBean(
        @SerializedName("result") val key: List<Boolean>
    )
}
