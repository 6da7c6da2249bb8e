/*
 * Payment method response: an optional message plus the "data" object parsed as PaymentMethodData.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.user

import com.google.gson.annotations.SerializedName

data class PaymentMethodDto(
    val message: String?,
    @SerializedName("data") val paymentMethodData: PaymentMethodData
)
