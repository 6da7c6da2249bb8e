/*
 * Gson model for one nullable result flag under the result key.
 */
package com.lanretix.android.raltenia.feature.login.data.model

import com.google.gson.annotations.SerializedName

data class EmailStatus(
    @SerializedName("result")
    var result: Boolean? = null
)
