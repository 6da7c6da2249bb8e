package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C
import java.util.UUID

/**
 * DRM scheme of a source; value is the scheme UUID handed to the DRM session managers. NONE marks
 * content with no protection the player knows.
 */
enum class KKSDrmScheme(val value: UUID) {
    NONE(C.UUID_NIL),
    WIDEVINE(C.WIDEVINE_UUID),
    PLAYREADY(C.PLAYREADY_UUID),
    CLEARKEY(C.CLEARKEY_UUID)
}
