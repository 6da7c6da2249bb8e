package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * All fields are private and optional; unset ones stay null.
 */
data class InitiateAuthRequest(
    @c_2("AuthFlow")
    private var authFlow: String? = null,
    @c_2("AuthParameters")
    private var authParameters: AuthParameters? = null,
    @c_2("ClientId")
    private var clientId: String? = null
)
