/*
 * Medium-length series synopsis text, with hasLong telling whether a longer version exists.
 */
package com.brivalor.video.library.api.data.series

import com.google.gson.annotations.SerializedName

data class Synopses(
    @SerializedName("has_long")
    val hasLong: Boolean,
    @SerializedName("medium")
    val medium: String
)
