package com.brivalor.video.library.api.data.preview

import com.brivalor.video.library.api.data.ProfileData
import va.c_2

/**
 * Any stream variant may be null. voMpd maps to android_mpd, not mpd.
 */
internal data class Trailer(
    @c_2("fps_m3u8") val m3u8: ProfileData?,
    @c_2("mpd") val mpd: ProfileData?,
    @c_2("android_mpd") val voMpd: ProfileData?,
)
