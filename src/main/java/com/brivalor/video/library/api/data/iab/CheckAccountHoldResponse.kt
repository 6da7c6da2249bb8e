/*
 * Gson envelope for the account-hold check: a private message string plus the
 * CheckAccountHoldDataBean payload.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class CheckAccountHoldResponse(
    @SerializedName("message")
    private val message: String,
    @SerializedName("data")
    val data: CheckAccountHoldDataBean
)
