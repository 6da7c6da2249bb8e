/*
 * Request body whose JSON key subscriptionId carries a list of subscription ids.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class HadFreeTrialRequest(
    @SerializedName("subscriptionId")
    private val subscriptionId: List<String>
)
