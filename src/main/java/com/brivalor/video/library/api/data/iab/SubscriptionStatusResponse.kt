/*
 * Gson envelope for the subscription status call; data holds one SubscriptionStatusDataBean per
 * entry, and an empty JSON array gives an empty list.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class SubscriptionStatusResponse(
    @SerializedName("message")
    private val message: String,
    @SerializedName("data")
    val data: List<SubscriptionStatusDataBean>
)
