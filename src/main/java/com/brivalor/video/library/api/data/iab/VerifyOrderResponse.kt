/*
 * Gson envelope for order verification; both message and the VerifyOrderDataBean data are private
 * and unreadable from outside.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class VerifyOrderResponse(
    @SerializedName("message")
    private val message: String,
    @SerializedName("data")
    private val data: VerifyOrderDataBean
)
