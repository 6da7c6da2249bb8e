package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * Both fields are private and default to null; values come only from the constructor or copy.
 */
data class AuthParameters(
    @c_2("USERNAME")
    private var username: String? = null,
    @c_2("PASSWORD")
    private var password: String? = null
)
