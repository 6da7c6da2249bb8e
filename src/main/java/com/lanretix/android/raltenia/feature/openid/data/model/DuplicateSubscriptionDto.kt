/*
 * Gson model of the duplicate-subscription response: the JSON data object plus a Status.
 */
package com.lanretix.android.raltenia.feature.openid.data.model

import com.google.gson.annotations.SerializedName

data class DuplicateSubscriptionDto(
    @SerializedName("data") val duplicateSubscriptionData: DuplicateSubscriptionData,
    val status: Status
)
