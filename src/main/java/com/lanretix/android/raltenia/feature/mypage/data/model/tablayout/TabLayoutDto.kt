/*
 * Top-level tab layout response: the JSON "data" object is parsed as SectionsDto, alongside a
 * Status.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.tablayout

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import com.google.gson.annotations.SerializedName

data class TabLayoutDto(
    @SerializedName("data") val sections: SectionsDto,
    val status: Status
)
