/*
 * Request body naming the video ids for one batch query; category is sent empty unless set.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.google.gson.annotations.SerializedName

data class BatchQueryRequest(
    @SerializedName("video_ids")
    val videoIds: List<Int>,
    @SerializedName("category")
    val category: String = ""
)
