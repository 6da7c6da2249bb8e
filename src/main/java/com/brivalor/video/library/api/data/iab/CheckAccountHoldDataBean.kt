package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * Only isAccountHold is exposed; the private ids still count in equals, hashCode and toString.
 */
data class CheckAccountHoldDataBean(
    @c_2("member_id")
    private val memberId: Int,
    @c_2("subscription_id")
    private val subscriptionId: String,
    @c_2("is_account_hold")
    val isAccountHold: Boolean
)
