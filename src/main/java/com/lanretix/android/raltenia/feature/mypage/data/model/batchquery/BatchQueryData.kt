package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName

/**
 * The "data" of a batch query answer: one item per requested video id the server knows.
 */
data class BatchQueryData(
    @SerializedName("items")
    val items: List<BatchQueryItem>,
)
