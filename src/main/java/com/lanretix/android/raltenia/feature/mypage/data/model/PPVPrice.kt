/*
 * Holds one pay-per-view price entry as Gson reads it from JSON, with each snake_case key bound to
 * a field by @SerializedName; Prices collects these entries in its ppv list.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import com.google.gson.annotations.SerializedName

/**
 * Prices are Ints here, with tax-included and tax-excluded amounts kept separately; the four
 * window times are Longs.
 */
data class PPVPrice(
    @SerializedName("id")
    var id: Int,

    @SerializedName("prices_id")
    var pricesId: Int,

    @SerializedName("price_tax_included")
    var priceTaxIncluded: Int,

    @SerializedName("price_tax_excluded")
    var priceTaxExcluded: Int,

    @SerializedName("duration_in_hour")
    var durationInHour: Int,

    @SerializedName("publish_start_at")
    var publishStartAt: Long,

    @SerializedName("publish_end_at")
    var publishEndAt: Long,

    @SerializedName("public_start_at")
    var publicStartAt: Long,

    @SerializedName("public_end_at")
    var publicEndAt: Long,

    @SerializedName("coupon_usable")
    var couponUsable: Boolean,

    @SerializedName("downloadable")
    var downloadable: Boolean
)
