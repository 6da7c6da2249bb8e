package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import com.lanretix.android.raltenia.feature.mypage.data.model.Price

import va.c_2

/**
 * One purchased item; platform is the only nullable field, and createdAt and expiresAt are Long
 * values.
 */
data class Purchase(
    @c_2("created_at")
    val createdAt: Long,
    @c_2("expires_at")
    val expiresAt: Long,
    val id: Int,
    @c_2("item_price_id")
    val itemPriceId: Int,
    val platform: String?,
    val price: Price,
    @c_2("receipt_id")
    val receiptId: Int,
    val video: PurchasedVideo
)
