package com.brivalor.video.library.api.data.iab

import va.c_2

/**
 * actionSource is a String and isTrialPeriod a Boolean here, unlike the Int types in
 * SubscriptionStatusDataBean. Every field is private, so it is reachable only through equals,
 * hashCode and toString.
 */
data class VerifyOrderDataBean(
    @c_2("id")
    private val id: Int,
    @c_2("member_id")
    private val memberId: Int,
    @c_2("uuid")
    private val uuid: String,
    @c_2("expire_time")
    private val expireTime: String,
    @c_2("prev_charge_time")
    private val prevChargeTime: String,
    @c_2("first_charge_time")
    private val firstChargeTime: String,
    @c_2("platform_via")
    private val platformVia: String,
    @c_2("action_source")
    private val actionSource: String,
    @c_2("is_trial_period")
    private val isTrialPeriod: Boolean,
    @c_2("free_days")
    private val freeDays: Int,
    @c_2("pkg")
    private val pkg: Int,
    @c_2("payment_type")
    private val paymentType: Int,
    @c_2("status")
    private val status: Int,
    @c_2("regular")
    private val regular: Int,
    @c_2("amount")
    private val amount: Int,
    @c_2("ref_code")
    private val refCode: String
)
