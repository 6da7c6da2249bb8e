/*
 * Describes a price with an optional name and description; unlike PPVPrice, both tax amounts
 * arrive as Strings, so any numeric use needs a conversion first.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model

import com.google.gson.annotations.SerializedName

data class Price(
    var description: String?,

    @SerializedName("duration_in_hour")
    var durationInHour: Int,

    var id: Int,

    @SerializedName("last_modified_at")
    var lastModifiedAt: Long,

    var name: String?,

    @SerializedName("price_tax_excluded")
    var priceTaxExcluded: String,

    @SerializedName("price_tax_included")
    var priceTaxIncluded: String
)
