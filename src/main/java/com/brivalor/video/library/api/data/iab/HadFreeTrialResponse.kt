/*
 * Gson envelope for the free-trial lookup: a private message and one HadFreeTrialDataBean per
 * entry in data.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class HadFreeTrialResponse(
    @SerializedName("message")
    private val message: String,
    @SerializedName("data")
    val data: List<HadFreeTrialDataBean>
)
