/*
 * Discount coupon holding an id and a numeric expired_at value read as a Long.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

data class Coupon(
    val id: Int,
    @SerializedName("expired_at") val expiredAt: Long,
)
