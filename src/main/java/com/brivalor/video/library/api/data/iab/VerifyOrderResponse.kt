package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * data is private, so the verified order cannot be read from this response.
 */
data class VerifyOrderResponse(
    @c_2("message")
    private val message: String,
    @c_2("data")
    private val data: VerifyOrderDataBean
)
