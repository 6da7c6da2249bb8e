/*
 * Response holding an untyped data payload and a status; status has no SerializedName, so Gson
 * matches it by field name.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.lanretix.android.raltenia.feature.mypage.data.model.Status
import com.google.gson.annotations.SerializedName

data class DuplicateEmailDto(
    @SerializedName("data")
    var data: Any?,
    private var status: Status
)
