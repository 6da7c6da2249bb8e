/*
 * Gson model holding the duplicate subscription ids read from the duplicate_subscription_id JSON
 * key.
 */
package com.lanretix.android.raltenia.feature.openid.data.model

import com.google.gson.annotations.SerializedName

data class DuplicateSubscriptionData(
    @SerializedName("duplicate_subscription_id") val duplicateSubscriptionId: List<String>
)
