/*
 * Request body with snake_case keys that carries an action, an email, a sign value, an id token
 * and an optional new email. Every field is private and nullable, so by default Gson drops any
 * field left unset.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class UserNameWithEmailRequest(
    @SerializedName("action")
    private val action: String? = null,
    @SerializedName("email")
    private val email: String? = null,
    @SerializedName("sign")
    private val sign: String? = null,
    @SerializedName("id_token")
    private val idToken: String? = null,
    @SerializedName("new_email")
    private val newEmail: String? = null
) {
    companion object {
        const val SALT_STRING = "YOUR_SALT_HERE"
    }
}
