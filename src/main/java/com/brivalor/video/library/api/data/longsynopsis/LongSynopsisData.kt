/*
 * Holds the title and text of a long synopsis, both defaulting to empty strings.
 */
package com.brivalor.video.library.api.data.longsynopsis

import com.google.gson.annotations.SerializedName

data class LongSynopsisData(
    @SerializedName("title") val title: String = "",
    @SerializedName("text") val text: String = ""
)
