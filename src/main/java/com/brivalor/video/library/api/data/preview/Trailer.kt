/*
 * Three nullable ProfileData entries, each mapped from its own JSON key: m3u8 reads fps_m3u8 and
 * voMpd reads android_mpd.
 */
package com.brivalor.video.library.api.data.preview

import com.brivalor.video.library.api.data.ProfileData
import com.google.gson.annotations.SerializedName

data class Trailer(
    @SerializedName("fps_m3u8") val m3u8: ProfileData?,
    @SerializedName("mpd") val mpd: ProfileData?,
    @SerializedName("android_mpd") val voMpd: ProfileData?,
)
