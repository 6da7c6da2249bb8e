package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * message is private, so callers can read only the hold flag inside data.
 */
data class CheckAccountHoldResponse(
    @c_2("message")
    private val message: String,
    @c_2("data")
    val data: CheckAccountHoldDataBean
)
