/*
 * Gson model for one entry in the user's subscription list; its times are read as Long values, and
 * its status is a plain string rather than an enum.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

data class Subscription(
    val id: Int,
    val name: String?,
    @SerializedName("code_name") val codeName: String,
    @SerializedName("license_id") val licenseId: String?,
    @SerializedName("age_restriction") val ageRestriction: String,
    @SerializedName("first_subscribed_at") val firstSubscribedAt: Long,
    @SerializedName("last_subscribed_at") val lastSubscribedAt: Long,
    @SerializedName("expires_at") val expiresAt: Long,
    val status: String,
    @SerializedName("had_cancelled") val hadCancelled: Boolean,
    @SerializedName("is_renew_period") val isRenewPeriod: Boolean,
    @SerializedName("subscription_type") val subscriptionType: String,
) {
    /**
     * Status strings that callers can compare against the status field, since the field itself
     * accepts any string.
     */
    companion object {
       const val TRIAL_STATUS = "trial"
       const val ONGOING_STATUS = "ongoing"
    }
}
