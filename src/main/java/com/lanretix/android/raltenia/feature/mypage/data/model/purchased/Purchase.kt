/*
 * Holds one purchase record as Gson reads it from JSON, linking the paid video, its price and
 * receipt id; @SerializedName maps the snake_case keys.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.purchased

import com.lanretix.android.raltenia.feature.mypage.data.model.Price

import com.google.gson.annotations.SerializedName

data class Purchase(
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("expires_at")
    val expiresAt: Long,
    val id: Int,
    @SerializedName("item_price_id")
    val itemPriceId: Int,
    val platform: String?,
    val price: Price,
    @SerializedName("receipt_id")
    val receiptId: Int,
    val video: PurchasedVideo
)
