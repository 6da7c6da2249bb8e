/*
 * Gson maps the payload returned after an order verification. Every property is private and
 * nothing in the class reads them. Outside code can reach the values only through the generated
 * toString, equals and hashCode.
 */
package com.brivalor.video.library.api.data.iab

import com.google.gson.annotations.SerializedName

/**
 * Types differ from SubscriptionStatusDataBean for shared keys: action_source is a String here,
 * is_trial_period is a Boolean, and expire_time is a String in both.
 */
data class VerifyOrderDataBean(
    @SerializedName("id")
    private val id: Int,
    @SerializedName("member_id")
    private val memberId: Int,
    @SerializedName("uuid")
    private val uuid: String,
    @SerializedName("expire_time")
    private val expireTime: String,
    @SerializedName("prev_charge_time")
    private val prevChargeTime: String,
    @SerializedName("first_charge_time")
    private val firstChargeTime: String,
    @SerializedName("platform_via")
    private val platformVia: String,
    @SerializedName("action_source")
    private val actionSource: String,
    @SerializedName("is_trial_period")
    private val isTrialPeriod: Boolean,
    @SerializedName("free_days")
    private val freeDays: Int,
    @SerializedName("pkg")
    private val pkg: Int,
    @SerializedName("payment_type")
    private val paymentType: Int,
    @SerializedName("status")
    private val status: Int,
    @SerializedName("regular")
    private val regular: Int,
    @SerializedName("amount")
    private val amount: Int,
    @SerializedName("ref_code")
    private val refCode: String
)
