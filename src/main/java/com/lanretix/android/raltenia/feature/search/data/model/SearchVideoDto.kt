/*
 * The top-level search response: the "data" object becomes searchVideoData, beside the status.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName
import com.lanretix.android.raltenia.feature.mypage.data.model.Status

data class SearchVideoDto(
    @SerializedName("data")
    val searchVideoData: SearchVideoData,
    val status: Status
)
