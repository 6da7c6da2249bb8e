package com.brivalor.video.library.api.data.openid

import va.c_2

/**
 * Holds only the id token, which is a non-null String.
 */
internal data class OpenIdRegisterRequest(
    @c_2("id_token") val idToken: String,
)
