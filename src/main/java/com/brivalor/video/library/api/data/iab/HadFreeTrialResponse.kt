package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * data is a list, so it may hold several entries or none; message stays private.
 */
data class HadFreeTrialResponse(
    @c_2("message")
    private val message: String,
    @c_2("data")
    val data: List<HadFreeTrialDataBean>
)
