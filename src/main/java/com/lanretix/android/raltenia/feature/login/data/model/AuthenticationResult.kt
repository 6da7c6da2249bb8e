/*
 * Gson model for a token result that maps PascalCase keys such as AccessToken and ExpiresIn onto
 * private nullable fields.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves its field null, and NewDeviceMetadata is read as a nested
 * object.
 */
data class AuthenticationResult(
    @SerializedName("AccessToken")
    private var accessToken: String? = null,
    @SerializedName("ExpiresIn")
    private var expiresIn: Int? = null,
    @SerializedName("IdToken")
    private var idToken: String? = null,
    @SerializedName("NewDeviceMetadata")
    private var newDeviceMetadata: NewDeviceMetadata? = null,
    @SerializedName("RefreshToken")
    private var refreshToken: String? = null,
    @SerializedName("TokenType")
    private var tokenType: String? = null
)
