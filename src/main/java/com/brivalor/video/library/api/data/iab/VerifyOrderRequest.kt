/*
 * Order verification request body; Gson writes purchaseToken under the JSON key token, alongside
 * packageName and a single subscriptionId.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class VerifyOrderRequest(
    @SerializedName("packageName")
    private val packageName: String,
    @SerializedName("subscriptionId")
    private val subscriptionId: String,
    @SerializedName("token")
    private val purchaseToken: String
)
