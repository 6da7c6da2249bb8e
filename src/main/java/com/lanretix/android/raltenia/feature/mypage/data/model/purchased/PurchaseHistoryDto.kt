/*
 * Models the top-level response: Gson reads its "data" object into purchaseHistoryData and keeps
 * status beside it.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import com.lanretix.android.raltenia.feature.mypage.data.model.Status

import com.google.gson.annotations.SerializedName

data class PurchaseHistoryDto(
    @SerializedName("data")
    val purchaseHistoryData: PurchaseHistoryData,
    val status: Status
)
