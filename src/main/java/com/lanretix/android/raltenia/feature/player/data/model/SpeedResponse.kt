/*
 * Wraps a status and a data object whose speed is null when the JSON omits it.
 */
package com.lanretix.android.raltenia.feature.player.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

data class SpeedResponse(
    val status: Status,
    @SerializedName("data")
    val data: Data
) {
    data class Data(val speed: Float?)
}
