/*
 * Error-shaped response that maps the JSON __type key to errorType, next to a readable message.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class InitiateAuthResponse(
    @SerializedName("__type")
    private var errorType: String? = null,
    @SerializedName("message")
    var message: String? = null
)
