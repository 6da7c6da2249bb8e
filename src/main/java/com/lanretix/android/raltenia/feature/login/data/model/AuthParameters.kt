/*
 * Login credentials that Gson serialises under the uppercase USERNAME and PASSWORD keys.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class AuthParameters(
    @SerializedName("USERNAME")
    private var username: String? = null,
    @SerializedName("PASSWORD")
    private var password: String? = null
)
