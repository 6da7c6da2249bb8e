/*
 * Groups related videos under one relation name with English and Japanese tab labels, and Gson
 * maps the JSON key ids onto contents.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.favorite

import com.google.gson.annotations.SerializedName

data class RelationTab(
    @SerializedName("relation") val relation: String,
    @SerializedName("tab_name_en") val tabNameEn: String,
    @SerializedName("tab_name_jp") val tabNameJp: String,
    @SerializedName("ids") val contents: List<Int>
)
