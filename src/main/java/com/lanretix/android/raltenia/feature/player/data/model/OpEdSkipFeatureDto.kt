/*
 * Wraps a status and the JSON "data" object of per-platform flags, which is null when absent.
 */
package com.lanretix.android.raltenia.feature.player.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

data class OpEdSkipFeatureDto(
    val status: Status,
    @SerializedName("data")
    val skipOpEdPlatforms: SupportPlatforms?
)
