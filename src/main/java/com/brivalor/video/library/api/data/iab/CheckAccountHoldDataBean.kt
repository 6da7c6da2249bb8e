/*
 * Gson maps the account-hold check payload; only isAccountHold is readable outside, while memberId
 * and subscriptionId stay private fields.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class CheckAccountHoldDataBean(
    @SerializedName("member_id")
    private val memberId: Int,
    @SerializedName("subscription_id")
    private val subscriptionId: String,
    @SerializedName("is_account_hold")
    val isAccountHold: Boolean
)
