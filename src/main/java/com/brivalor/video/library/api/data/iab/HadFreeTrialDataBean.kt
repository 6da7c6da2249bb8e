package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * Both fields are public, so callers can pair each subscription id with its trial flag.
 */
data class HadFreeTrialDataBean(
    @c_2("subscription_id")
    val subscriptionId: String,
    @c_2("had_free_trial")
    val hadFreeTrial: Boolean
)
