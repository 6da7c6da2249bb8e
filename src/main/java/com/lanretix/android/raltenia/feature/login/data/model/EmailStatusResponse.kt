/*
 * Response envelope that pairs a library Status with an optional EmailStatus payload under the
 * data key.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class EmailStatusResponse(
    @SerializedName("status")
    private var status: Status,
    @SerializedName("data")
    var data: EmailStatus? = null
)
