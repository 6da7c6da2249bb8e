package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * All fields default to null, so a partly filled result is valid; expiresIn is null when unset.
 */
data class AuthenticationResult(
    @c_2("AccessToken")
    private var accessToken: String? = null,
    @c_2("ExpiresIn")
    private var expiresIn: Int? = null,
    @c_2("IdToken")
    private var idToken: String? = null,
    @c_2("NewDeviceMetadata")
    private var newDeviceMetadata: NewDeviceMetadata? = null,
    @c_2("RefreshToken")
    private var refreshToken: String? = null,
    @c_2("TokenType")
    private var tokenType: String? = null
)
