@file:JvmName("KKSMediaLoadDataKt")

package com.pritatia.android.ottfs.player.data

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaLoadData

/**
 * Each format field falls back to the KKSMediaLoadData defaults when trackFormat is null.
 */
fun MediaLoadData.toKKSMediaLoadData(): KKSMediaLoadData {
    val format = this.trackFormat

    val codecs = format?.codecs ?: "null"
    val bitrate = format?.bitrate ?: -1
    val height = format?.height ?: -1
    val width = format?.width ?: -1
    val currentTypeIsAudio = this.trackType == C.TRACK_TYPE_AUDIO

    // Without a format, only the track type can show audio. With a format, a non-negative sample
    // rate also counts: a muxed video chunk at 48000 Hz gives true, while a video-only chunk with
    // sampleRate -1 (ExoPlayer's NO_VALUE) gives false.
    val hasAudio = if (format == null) {
        currentTypeIsAudio
    } else {
        currentTypeIsAudio || format.sampleRate >= 0
    }

    return KKSMediaLoadData(
        codecs = codecs,
        bitrate = bitrate,
        height = height,
        width = width,
        hasAudio = hasAudio
    )
}
