/*
 * Gson maps one subscription status record from the data list of SubscriptionStatusResponse. Only
 * expiresAt, status, hadCancelled, isRenewPeriod and subscriptionType are readable outside. Gson
 * fills the rest as private fields, and they still count in the generated equals, hashCode and
 * toString.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

/**
 * is_trial_period is mapped to an Int here, while VerifyOrderDataBean maps the same key to a
 * Boolean.
 */
data class SubscriptionStatusDataBean(
    @SerializedName("subscribe_plan_name")
    private val subscribePlanName: String,
    @SerializedName("subscribe_plan_code")
    private val subscribePlanCode: String,
    @SerializedName("license_id")
    private val licenseId: Int,
    @SerializedName("age_restriction")
    private val ageRestriction: String,
    @SerializedName("first_subscribed_at")
    private val firstSubscribedAt: Long,
    @SerializedName("last_subscribed_at")
    private val lastSubscribedAt: Long,
    @SerializedName("expires_at")
    val expiresAt: Long,
    @SerializedName("status")
    val status: String,
    @SerializedName("had_cancelled")
    val hadCancelled: Boolean,
    @SerializedName("created_at")
    private val createdAt: Long,
    @SerializedName("updated_at")
    private val updatedAt: Long,
    @SerializedName("is_trial_period")
    private val isTrialPeriod: Int,
    @SerializedName("action_source")
    private val actionSource: Int,
    @SerializedName("expire_time")
    private val expireTime: String,
    @SerializedName("is_renew_period")
    val isRenewPeriod: Boolean,
    @SerializedName("subscription_type")
    val subscriptionType: String
) {
    /**
     * status is a plain String, and these constants are values to compare it against. Kotlin
     * String equality is case-sensitive, so trial and Trial differ.
     */
    companion object {
        const val TRIAL_STATUS = "trial"
        const val ONGOING_STATUS = "ongoing"
    }
}
