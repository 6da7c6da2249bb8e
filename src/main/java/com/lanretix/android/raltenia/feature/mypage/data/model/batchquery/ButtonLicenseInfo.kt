/*
 * Holds the price and time values for one license, read by Gson from snake_case keys and made
 * Parcelable so it can be carried inside ButtonLicense.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The three price fields are separate Ints, and nothing here checks that priceTaxIncluded equals
 * priceTaxExcluded plus priceTax. The five time fields are Long, so they accept values beyond Int
 * range. Because Gson skips the constructor, a missing key reads as 0 for these primitives and
 * false for couponUsable.
 */
@Parcelize
data class ButtonLicenseInfo(
    @SerializedName("id")
    val id: Int,
    @SerializedName("price_id")
    val priceId: Int,
    @SerializedName("subscription_plan_id")
    val subscriptionPlanId: Int,
    @SerializedName("price_tax")
    val priceTax: Int,
    @SerializedName("price_tax_included")
    val priceTaxIncluded: Int,
    @SerializedName("price_tax_excluded")
    val priceTaxExcluded: Int,
    @SerializedName("duration_in_hour")
    val durationInHour: Int,
    @SerializedName("publish_start_at")
    val publishStartAt: Long,
    @SerializedName("publish_end_at")
    val publishEndAt: Long,
    @SerializedName("public_start_at")
    val publicStartAt: Long,
    @SerializedName("public_end_at")
    val publicEndAt: Long,
    @SerializedName("coupon_usable")
    val couponUsable: Boolean,
    @SerializedName("expires_at")
    val expiresAt: Long
) : Parcelable
