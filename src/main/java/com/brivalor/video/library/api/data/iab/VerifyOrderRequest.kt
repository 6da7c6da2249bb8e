package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * Keys are camelCase, as in HadFreeTrialRequest. The purchaseToken property sits under the key
 * "token".
 */
data class VerifyOrderRequest(
    @c_2("packageName")
    private val packageName: String,
    @c_2("subscriptionId")
    private val subscriptionId: String,
    @c_2("token")
    private val purchaseToken: String
)
