/*
 * Gson-mapped status plus a nullable data payload typed Any?, so interpreting its shape is left to
 * callers.
 */
package com.brivalor.video.library.api.data.openid

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class OpenIdRegisterResponse(
    @SerializedName("status") val status: Status,
    @SerializedName("data") val data: Any?,
) {
    companion object {
        const val KEY_DUPLICATE_EMAIL_ID = "duplicate_email_id"
    }
}
