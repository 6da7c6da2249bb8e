/*
 * Boolean flags for each platform, any of which may be null; androidTv is read from the JSON key
 * "androidtv".
 */
package com.lanretix.android.raltenia.feature.player.data.model

import com.google.gson.annotations.SerializedName

data class SupportPlatforms(
    val web: Boolean?,
    val ios: Boolean?,
    val android: Boolean?,
    @SerializedName("androidtv")
    val androidTv: Boolean?
)
