/*
 * Payment method payload: a numeric payment type and a title come first, while the Japanese-title
 * variants, subtitles and card info are nullable and stay null when their keys are absent from the
 * JSON.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(
    @SerializedName("payment_type") val paymentType: Int,
    val title: String,
    @SerializedName("jp_title") val jpTitle: String? = null,
    @SerializedName("sub_title") val subTitle: String? = null,
    @SerializedName("jp_sub_title") val jpSubTitle: String? = null,
    @SerializedName("card_info") val cardInfo: CardInfo? = null,
)
