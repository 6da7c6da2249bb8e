/*
 * Gson maps one free-trial record, pairing a subscription_id with whether that subscription
 * had_free_trial.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

data class HadFreeTrialDataBean(
    @SerializedName("subscription_id")
    val subscriptionId: String,
    @SerializedName("had_free_trial")
    val hadFreeTrial: Boolean
)
