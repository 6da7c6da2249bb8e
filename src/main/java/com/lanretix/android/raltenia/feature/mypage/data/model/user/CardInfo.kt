/*
 * Masked card details for a payment method; the expiry key is read from camelCase "expireDate",
 * unlike the other keys here.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

data class CardInfo(
    @SerializedName("masked_card_no") val maskedCardNo: String,
    @SerializedName("expireDate") val expire_date: String,
    val brand: String,
)
