package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * errorType is private; only message is readable by callers.
 */
data class InitiateAuthResponse(
    @c_2("__type")
    private var errorType: String? = null,
    @c_2("message")
    var message: String? = null
)
