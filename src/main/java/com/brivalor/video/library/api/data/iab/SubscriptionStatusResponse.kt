package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * data may hold several statuses or none, so do not assume a first element.
 */
data class SubscriptionStatusResponse(
    @c_2("message")
    private val message: String,
    @c_2("data")
    val data: List<SubscriptionStatusDataBean>
)
