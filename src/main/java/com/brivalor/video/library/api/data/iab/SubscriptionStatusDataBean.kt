package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * isTrialPeriod and actionSource are Int here but Boolean and String in VerifyOrderDataBean. Keep
 * each type as declared. expiresAt (Long) and expireTime (String) are separate fields.
 */
data class SubscriptionStatusDataBean(
    @c_2("subscribe_plan_name")
    private val lorviVelName: String,
    @c_2("subscribe_plan_code")
    private val lorviVelCode: String,
    @c_2("license_id")
    private val licenseId: Int,
    @c_2("age_restriction")
    private val ageRestriction: String,
    @c_2("first_subscribed_at")
    private val firstSubscribedAt: Long,
    @c_2("last_subscribed_at")
    private val lastSubscribedAt: Long,
    @c_2("expires_at")
    val expiresAt: Long,
    @c_2("status")
    val status: String,
    @c_2("had_cancelled")
    val hadCancelled: Boolean,
    @c_2("created_at")
    private val createdAt: Long,
    @c_2("updated_at")
    private val updatedAt: Long,
    @c_2("is_trial_period")
    private val isTrialPeriod: Int,
    @c_2("action_source")
    private val actionSource: Int,
    @c_2("expire_time")
    private val expireTime: String,
    @c_2("is_renew_period")
    val isRenewPeriod: Boolean,
    @c_2("subscription_type")
    val subscriptionType: String
) {
    /**
     * Known values of status. Compare against these rather than repeating the literals.
     */
    companion object {
        const val TRIAL_STATUS = "trial"
        const val ONGOING_STATUS = "ongoing"
    }
}
