/*
 * Carries three live-stream offsets. Each defaults to C.TIME_UNSET, ExoPlayer's marker for an
 * unset time, so a default-built config sets no offset.
 */
package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C

data class KKSLiveSourceConfig(
    val targetLiveOffset: Long = C.TIME_UNSET,
    val maxLiveOffset: Long = C.TIME_UNSET,
    val minLiveOffset: Long = C.TIME_UNSET
) {
    override fun toString(): String {
        return "KKSLiveSourceConfig(targetLiveOffset=$targetLiveOffset, maxLiveOffset=$maxLiveOffset, minLiveOffset=$minLiveOffset)"
    }
}
