/*
 * Wrapper whose only field, trailer, stays null when the JSON omits it.
 */
package com.brivalor.video.library.api.data.preview

import com.google.gson.annotations.SerializedName

data class TrailerDataBean(
    @SerializedName("trailer") val trailer: Trailer?,
)
