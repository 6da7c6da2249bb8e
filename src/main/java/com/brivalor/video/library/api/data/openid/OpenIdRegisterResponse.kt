package com.brivalor.video.library.api.data.openid

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * The data field is untyped and nullable, so callers must check its shape.
 */
internal data class OpenIdRegisterResponse(
    @c_2("status") val status: Status,
    @c_2("data") val data: Any?,
) {
    companion object {
        const val KEY_DUPLICATE_EMAIL_ID = "duplicate_email_id"
    }
}
