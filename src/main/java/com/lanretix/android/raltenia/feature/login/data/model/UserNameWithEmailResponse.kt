/*
 * Response envelope with a library Status and a string payload that may be null.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class UserNameWithEmailResponse(
    @SerializedName("status") private var status: Status,
    @SerializedName("data") var data: String?
)
