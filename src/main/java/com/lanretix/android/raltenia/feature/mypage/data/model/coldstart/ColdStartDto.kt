/*
 * Wraps a cold-start response, with Gson mapping the JSON key data onto coldStartData beside its
 * status.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.coldstart

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

data class ColdStartDto(
    val status: Status,
    @SerializedName("data") val coldStartData: ColdStartData
)
