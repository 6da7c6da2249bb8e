package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import com.lanretix.android.raltenia.feature.mypage.data.model.Status

import va.c_2

/**
 * Top-level response: one page of purchase history together with its status.
 */
data class PurchaseHistoryDto(
    @c_2("data")
    val purchaseHistoryData: PurchaseHistoryData,
    val status: Status
)
