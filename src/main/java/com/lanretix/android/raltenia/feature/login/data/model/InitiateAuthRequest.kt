/*
 * Auth request body that nests AuthParameters beside the flow name and client id; by default Gson
 * leaves out null fields.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class InitiateAuthRequest(
    @SerializedName("AuthFlow")
    private var authFlow: String? = null,
    @SerializedName("AuthParameters")
    private var authParameters: AuthParameters? = null,
    @SerializedName("ClientId")
    private var clientId: String? = null
)
