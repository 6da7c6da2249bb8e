package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * A list of ids under a camelCase key, unlike the snake_case keys of the responses.
 */
data class HadFreeTrialRequest(
    @c_2("subscriptionId")
    private val subscriptionId: List<String>
)
