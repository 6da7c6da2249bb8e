/*
 * Gson body whose single field is sent under the JSON key id_token.
 */
package com.brivalor.video.library.api.data.openid

import com.google.gson.annotations.SerializedName

data class OpenIdRegisterRequest(
    @SerializedName("id_token") val idToken: String,
)
