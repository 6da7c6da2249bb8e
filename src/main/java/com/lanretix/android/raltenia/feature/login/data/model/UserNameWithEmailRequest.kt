package com.lanretix.android.raltenia.feature.login.data.model

import va.c_2

/**
 * All five fields are optional and read-only; fields an action does not use stay null.
 */
data class UserNameWithEmailRequest(
    @c_2("action")
    private val action: String? = null,
    @c_2("email")
    private val email: String? = null,
    @c_2("sign")
    private val sign: String? = null,
    @c_2("id_token")
    private val idToken: String? = null,
    @c_2("new_email")
    private val newEmail: String? = null
) {
    companion object {
        const val SALT_STRING = "YOUR_SALT_HERE"
    }
}
